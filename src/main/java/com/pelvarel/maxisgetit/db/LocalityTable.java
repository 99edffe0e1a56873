/*
 * Keeps a SQLite table of localities, each with an id, a name and a city id, filled from
 * BaseDbModel objects and read back as a list sorted by name. Every call uses the writable
 * database opened once in the constructor. Inserts report failure as false, the read returns
 * whatever rows it built before an error, and deleteAllLocality clears the whole table.
 */
package com.pelvarel.maxisgetit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.dao.BaseDbModel;

import java.util.ArrayList;

public class LocalityTable
{

	public static final String LOCALTIY_TABLE = "locality";

	public static final String LOCALTIY_ID = "locality_id";
	public static final String LOCALTIY_NAME = "locality_name";
	public static final String CITY_ID = "city_id";

	public static final String[] TABLE_COLUMNS = { LOCALTIY_ID, LOCALTIY_NAME, CITY_ID };

	/**
	 * The city_id column is declared without a type.
	 */
	public static final String CREATE_LOCALTIY_TABLE = "CREATE TABLE "
			+ LOCALTIY_TABLE + " (" + TABLE_COLUMNS[0] + " INTEGER, "

			+ TABLE_COLUMNS[1] + " TEXT,  " + TABLE_COLUMNS[2] + ")";
	
	private DataBaseHelper mdbHelper;
	private SQLiteDatabase mWritableDatabase;

	public LocalityTable(MyApplication aMyApplication)
	{
		mdbHelper = aMyApplication.getDataHelper();
		mWritableDatabase = mdbHelper.getWritableDatabase();
	}

	public boolean insert( BaseDbModel pModel )
	{
		try
		{
			// SQLiteDatabase.insert returns -1 when the row could not be written, which maps to
			// false.
			if ( mWritableDatabase.insert( LOCALTIY_TABLE, null, getContentValues(
					pModel, true ) ) == -1 )
				return false;
		}
		catch ( Exception e )
		{
			Log.e( LOCALTIY_TABLE, "" + e.toString() );
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected ContentValues getContentValues( BaseDbModel pModel,
			boolean onlyUpdates )
	{

		ContentValues contentValues = new ContentValues();

		// An id of 0 and an empty name are left out, and city id is never set, so inserted rows
		// hold null in city_id.
		if ( pModel.getId() != 0 )
			contentValues.put( LOCALTIY_ID, pModel.getId() );
		if ( !TextUtils.isEmpty( pModel.getName() ) )
			contentValues.put( LOCALTIY_NAME, pModel.getName() );
		return contentValues;
	}

	public boolean insert( ArrayList<BaseDbModel> list )
	{
		try
		{
			// Stops at the first failed insert. Rows written before it stay, because no
			// transaction wraps the loop.
			for ( BaseDbModel model : list )
			{
				if ( model != null )
				{
					if ( mWritableDatabase.insert( LOCALTIY_TABLE, null,
							getContentValues( model, true ) ) == -1 )
						return false;
				}
			}

		}
		catch ( Exception e )
		{
			Log.e( LOCALTIY_TABLE, "" + e.toString() );
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * get all localities from table
	 * 
	 * @return
	 */
	public ArrayList<BaseDbModel> getAllLocalityData()
	{
		ArrayList<BaseDbModel> cityOrLocalityList = new ArrayList<BaseDbModel>();
		Cursor mCursor = null;
		try
		{
			// Distinct query grouped by locality_id, so each id appears once, ordered by name
			// ascending.
			mCursor = mWritableDatabase.query( true, LOCALTIY_TABLE, null,null, null, LOCALTIY_ID, null, LOCALTIY_NAME + " ASC", null );
			if ( mCursor.moveToFirst() )
			{
				do
				{
					BaseDbModel cityOrLocality = new BaseDbModel();
					cityOrLocality.setId( mCursor.getInt( mCursor
							.getColumnIndex( LOCALTIY_ID ) ) );
					cityOrLocality.setName( mCursor.getString( mCursor
							.getColumnIndex( LOCALTIY_NAME ) ) );
					cityOrLocalityList.add( cityOrLocality );
				}
				while ( mCursor.moveToNext() );

			}
		}
		catch (Exception e)
		{
			Log.e( LOCALTIY_TABLE, "" + e );
			e.printStackTrace();
		}
		finally
		{
			if ( mCursor != null )
				mCursor.close();
		}
		return cityOrLocalityList;
	}

	public int deleteAllLocality()
	{
		// Not wrapped in try, so any exception reaches the caller.
		return mWritableDatabase.delete( LOCALTIY_TABLE, null, null );
	}
}
