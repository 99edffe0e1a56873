/*
 * Stores classified categories in one SQLite table, where rows with parent id 0 are roots and
 * other rows point to their parent through cat_parent_id, and a status of 1 marks a row active and
 * 0 inactive. Writes use the writable database opened once in the constructor, while each query
 * asks the helper for a readable database. Removal never deletes a row: delete and
 * deleteClassifiedCategory set status to 0, and update and updateClassifiedCategory set it back to
 * 1. The insert, update, delete and query methods catch their own exceptions and report failure as
 * false, an empty list or null instead of throwing.
 */
package com.pelvarel.maxisgetit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;

public class ClassifiedTable
{

	public static final String TABLE_NAME = "classifiedCategory";

	public static final String CAT_ID = "cat_id";
	public static final String CAT_NAME = "cat_name";
	public static final String CAT_URL = "cat_url";
	public static final String CAT_PARENT_ID = "cat_parent_id";
	public static final String CAT_STATUS = "status";

	public static final String[] TABLE_COLUMNS = { CAT_ID, CAT_NAME, CAT_URL,
			CAT_PARENT_ID, CAT_STATUS };

	private DataBaseHelper mdbHelper;
	private SQLiteDatabase mWritableDatabase;

	public ClassifiedTable(MyApplication aMyApplication)
	{
		mdbHelper = aMyApplication.getDataHelper();
		// Opened once here and reused by every write method, so the helper must already be usable
		// when this object is built.
		mWritableDatabase = mdbHelper.getWritableDatabase();
	}

	/**
	 * This method insert classified category list into table.
	 * 
	 * @param pModel
	 */
	public boolean insert( ArrayList<SubCategory> pModel )
	{
		try
		{
			// Null entries are skipped. A null list throws inside the try and yields false. The
			// row id returned by insert is not checked, so true means no exception was thrown, not
			// that every row was stored.
			for ( SubCategory mModel : pModel )
			{
				if ( mModel != null )
				{

					mWritableDatabase.insert( ClassifiedTable.TABLE_NAME,
							null, getContentValues(mModel, true) );
				}
			}
		}
		catch ( Exception e )
		{
			Log.e( TABLE_NAME, "" + e.toString() );
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * update existing ClassifiedCategory
	 * 
	 * @param SubCategory pModel
	 */
	public boolean update(SubCategory pModel,String type)
	{
		try
		{
			// Parameters bind in order name, parent id, id, matching the three placeholders.
			String query = "UPDATE " + ClassifiedTable.TABLE_NAME + " SET "
					+ CAT_NAME + "=?, " + CAT_STATUS
					+ "=1" + ", " + CAT_PARENT_ID + "=?"
					+ " WHERE " + CAT_ID + "=?";
			
			// The WHERE clause sees the stored row before the SET, so with "group" only a row that
			// is currently a root is changed. A null type throws here and the method returns
			// false.
			if (type.equalsIgnoreCase("group"))
				query = query+" and "+CAT_PARENT_ID + "=0";
			Log.e( "UPDATE Query", query );
			mWritableDatabase.execSQL( query, new Object[] { pModel.getName(),
					pModel.getParent_id(), pModel.getId() } );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * mark existing ClassifiedCategory as inactive
	 * 
	 * @param SubCategory pModel
	 */
	public boolean delete(SubCategory pModel,String type)
	{
		try
		{
			// Identical to update except that status becomes 0, so the row stays in the table and
			// is only hidden from the status-filtered queries.
			String query = "UPDATE " + ClassifiedTable.TABLE_NAME + " SET "
					+ CAT_NAME + "=?, " + CAT_STATUS
					+ "=0" + ", " + CAT_PARENT_ID + "=?"
					+ " WHERE " + CAT_ID + "=?";
			
			if (type.equalsIgnoreCase("group"))
				query = query+" and "+CAT_PARENT_ID + "=0";
			Log.e( "DELETE Query", query );
			mWritableDatabase.execSQL( query, new Object[] { pModel.getName(),
					pModel.getParent_id(), pModel.getId() } );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected ContentValues getContentValues( SubCategory pModel, boolean isNew )
	{
		ContentValues contentValues = new ContentValues();
		// A null or non-numeric id throws NumberFormatException. Callers such as insert catch it
		// and return false.
		int id = Integer.parseInt(pModel.getId());

		// Values are filled only for a nonzero id with a non-empty name. For id "0" or an empty
		// name the returned ContentValues is empty. New rows get an empty url and status 1.
		if (id != 0 && !TextUtils.isEmpty( pModel.getName() ))
		{
			contentValues.put( CAT_ID, pModel.getId() );
			contentValues.put( CAT_PARENT_ID, pModel.getParent_id() );
			contentValues.put( CAT_URL, "" );
			contentValues.put( CAT_NAME, pModel.getName() );
			contentValues.put( CAT_STATUS, 1);
		}
		return contentValues;
	}

	/**
	 * mark the category with the given id as inactive
	 * 
	 * @param categoryId
	 */
	public boolean deleteClassifiedCategory( String categoryId )
	{
		try
		{
			String[] ids =
			{ categoryId };
			ContentValues contentValues = new ContentValues();

			contentValues.put( CAT_STATUS, 0 );

			// An id that matches no row changes nothing, and the method still returns true.
			mWritableDatabase.update( TABLE_NAME, contentValues, CAT_ID + "=?",
					ids );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * update name of existing category and mark it active
	 * 
	 * @param pModel
	 */
	public boolean updateClassifiedCategory(SubCategory pModel)
	{
		try
		{
			// Only name and status change; the stored parent id is kept.
			String query = "UPDATE " + TABLE_NAME + " SET " + CAT_NAME + "=?, "
					+ CAT_STATUS + "=1"
					+ " WHERE " + CAT_ID + "=?";
			Log.e( "Delete Query", query );
			mWritableDatabase.execSQL( query, new Object[] { pModel.getName(), pModel.getId() } );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean getBoolValue( String boolStr )
	{
		// Blank or "0" after trimming, or null, gives false; anything else is true, so "2" and
		// "false" both give true.
		if (boolStr == null || boolStr.trim().equals( "" )
				|| boolStr.trim().equals( "0" ))
		{
			return false;
		}
		return true;
	}

	/**
	 * this method fetches all root category for which a sub category exists
	 * 
	 * @return
	 */
	public ArrayList<SubCategory> getAllCategoryList()
	{
		SQLiteDatabase mSQLiteDatabase = mdbHelper.getReadableDatabase();

		Cursor mCursor = null;
		SubCategory pModel = null;
		ArrayList<SubCategory> categoryList = new ArrayList<SubCategory>();
		try
		{
			// Self-join of each active root p with rows c whose parent is p. Child status is not
			// checked. Grouping by p's id and name collapses one joined row per child into one row
			// per root, so a root with three children appears once.
			String query = "SELECT p.* from "
					+ ClassifiedTable.TABLE_NAME
					+ " as p "
					+ "inner join "
					+ ClassifiedTable.TABLE_NAME
					+ " as c "
					+ "on c."
					+ ClassifiedTable.CAT_PARENT_ID
					+ "=p."
					+ ClassifiedTable.CAT_ID
					+ " where p.status=1 and p."
					+ ClassifiedTable.CAT_PARENT_ID
					+ "=0 group by p."
					+ ClassifiedTable.CAT_ID
					+ ",p."
					+ ClassifiedTable.CAT_NAME
					+ " order by p." + ClassifiedTable.CAT_NAME;

			 mCursor = mSQLiteDatabase.rawQuery(query, null);
			// No matching rows leaves the list empty.
			if ( mCursor.getCount() > 0 )
			{
				if ( mCursor.moveToFirst() )
				{
					do
					{
						pModel = new SubCategory();
						// Columns are read by position from p.*, so this depends on the table
						// holding id, name, url, parent id and status in that order.
						pModel.setId( mCursor.getString( 0 ) );
						pModel.setName( mCursor.getString( 1 ) );
						pModel.setAliasName( mCursor.getString( 1 ) );
						pModel.setImageUrl( mCursor.getString( 2 ) );
						pModel.setParent_id( mCursor.getString( 3 ) );
						Log.e( "Classified Categories", "cat_id : " + pModel.getId()
								+ "\n cat_name : " + pModel.getName() 
								+ "\n cat_parent_id : " + pModel.getParent_id() 
								+ "\n status : " +mCursor.getString( 4 ));
						categoryList.add( pModel );
					}
					while ( mCursor.moveToNext() );
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( mCursor != null && !mCursor.isClosed() )
			{
				mCursor.close();
			}
		}

		return categoryList;
	}

	/**
	 * this method fetches all sub category for a specific category
	 * 
	 * @param pcatid
	 * @return
	 */
	public ArrayList<SubCategory> getAllSUBCategory( final String pcatid )
	{
		SQLiteDatabase mSQLiteDatabase = mdbHelper.getReadableDatabase();

		Cursor mCursor = null;
		String query = null;
		SubCategory pModel = null;
		ArrayList<SubCategory> subCategoryList = new ArrayList<SubCategory>();
		try
		{
			// Active direct children of pcatid, one per id and name, sorted by name. The parent id
			// is not copied into the results.
			query = "SELECT c.* from "
					+ ClassifiedTable.TABLE_NAME
					+ " as c "
					+ " where c.status=1 and c."
					+ ClassifiedTable.CAT_PARENT_ID
					+ "=?"
					+ " group by c."
					+ ClassifiedTable.CAT_ID
					+ ",c."
					+ ClassifiedTable.CAT_NAME
					+ " order by c." + ClassifiedTable.CAT_NAME;
			
			mCursor = mSQLiteDatabase.rawQuery( query, new String[] { pcatid } );
			if ( mCursor.getCount() > 0 )
			{
				if ( mCursor.moveToFirst() )
				{
					do
					{
						pModel = new SubCategory();
						pModel.setId( mCursor.getString( 0 ) );
						pModel.setName( mCursor.getString( 1 ) );
						pModel.setAliasName( mCursor.getString( 1 ) );
						pModel.setImageUrl( mCursor.getString( 2 ) );
						subCategoryList.add( pModel );
					}
					while ( mCursor.moveToNext() );
				}
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( mCursor != null && !mCursor.isClosed() )
			{
				mCursor.close();
			}
		}

		return subCategoryList;
	}
	
	public SubCategory getCategoryfromSubCategory( final String subCatid )
	{
		SQLiteDatabase mSQLiteDatabase = mdbHelper.getReadableDatabase();

		Cursor mCursor = null;
		SubCategory pModel = null;
		try
		{
			// Joins the child row ct to its parent pt and requires pt to be a root, so a child
			// whose parent is not a root gives no row.
			String query = "SELECT pt.* FROM " + ClassifiedTable.TABLE_NAME
					+ " as ct "
					+ "inner join "
					+ ClassifiedTable.TABLE_NAME
					+ " as pt on "+ " ct." + ClassifiedTable.CAT_PARENT_ID + "=pt."
					+ ClassifiedTable.CAT_ID + " where pt." + ClassifiedTable.CAT_PARENT_ID + "=0  and ct."+ClassifiedTable.CAT_ID+" = ?";
			
			Log.i("ClassifiedTable", "SELECT pt.* FROM " + ClassifiedTable.TABLE_NAME
					+ " as ct "
					+ "inner join "
					+ ClassifiedTable.TABLE_NAME
					+ " as pt on "+ " ct." + ClassifiedTable.CAT_PARENT_ID + "=pt."
					+ ClassifiedTable.CAT_ID + " where ct."+ClassifiedTable.CAT_ID+" = " + subCatid);

			mCursor = mSQLiteDatabase.rawQuery( query, new String[] { subCatid } );
			if ( mCursor.getCount() > 0 )
			{
				if ( mCursor.moveToFirst() )
				{
					// Each row replaces pModel, so the last row wins; no rows or an exception
					// leave the result null.
					do
					{
						pModel = new SubCategory();
						pModel.setId( mCursor.getString( 0 ) );
						pModel.setName( mCursor.getString( 1 ) );
						pModel.setAliasName( mCursor.getString( 1 ) );
						pModel.setImageUrl( mCursor.getString( 2 ) );

					}
					while ( mCursor.moveToNext() );
				}
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including after an exception, so the cursor is always released.
			if ( mCursor != null && !mCursor.isClosed() )
			{
				mCursor.close();
			}
		}

		return pModel;
	}
}
