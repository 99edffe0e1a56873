/*
 * Wraps the city table in an instance that opens a writable database once, in the constructor, and
 * uses it for every call. Cities are soft-deleted: removal sets status to 0, update and insert set
 * it to 1, and getAllCityData lists only status 1 rows. Most methods catch exceptions and report
 * failure as false, 0 or an empty list. deleteAllCity is the only method that removes rows
 * outright, and it lets exceptions propagate.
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

public class CityTable {

	private DataBaseHelper mdbHelper;
	private SQLiteDatabase mWritableDatabase;
	public static final String CITY_TABLE = "city";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_STATUS = "status";

	public static final String[] TABLE_COLUMNS = new String[] { CITY_ID,
			CITY_NAME, CITY_STATUS,

	};

	/**
	 * city_id has no key or unique constraint, so inserting an id twice gives two rows. status
	 * defaults to 1 when a row omits it.
	 */
	public static final String CREATE_CITY_TABLE = "CREATE TABLE "
			+ CITY_TABLE + " (" + CityTable.TABLE_COLUMNS[0] + " INTEGER, "
			+ CityTable.TABLE_COLUMNS[1] + " TEXT,  "
			+ CityTable.TABLE_COLUMNS[2] + " INTEGER default 1 )";

	public CityTable(MyApplication myApp) {

		this.mdbHelper = myApp.getDataHelper();
		// The database is opened here, so constructing this class does disk work and every later
		// call shares that one handle.
		this.mWritableDatabase = this.mdbHelper.getWritableDatabase();
	}

	/**
	 * Marks the city as inactive instead of removing the row.
	 */
	public boolean deleteCity(String cityId) {

		try {
			String[] ids = new String[1];
			ids[0] = cityId;

			ContentValues values = new ContentValues();
			values.put("status", 0);
			// update's row count is ignored, so an unknown id still returns true.
			mWritableDatabase.update(CityTable.CITY_TABLE, values,
					"city_id=?", ids);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public boolean updateCity(BaseDbModel pModel) {
		try {
			

			String query = "UPDATE " + CITY_TABLE
					+ " SET city_name=?, status=1 WHERE city_id=?";
			Log.e("Update Query", query);
			// execSQL reports no row count, so true means only that nothing threw, not that a city
			// matched. The stored name is replaced with the model's as well.
			mWritableDatabase.execSQL(query, new Object[] { pModel.getName(), pModel.getId() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean deleteCityByStatus(BaseDbModel pModel) {
		try {
			String query = "UPDATE " + CITY_TABLE
					+ " SET city_name=?, status=0 WHERE city_id=?";
			Log.e("Delete Query", query);
			// Same as updateCity except status becomes 0; the name is also overwritten with the
			// model's.
			mWritableDatabase.execSQL(query, new Object[] { pModel.getName(), pModel.getId() });
			} catch (Exception e) {
			e.printStackTrace();
			return false;
			}
		return true;
	}

	public int getCityIdByName(String pModel) {
		try {
			
			String[] mColumns= new String[1];
			mColumns[0]=CITY_ID;
			
			// With several rows of the same name, the first one the query yields wins. A result of
			// 0 means no match or an error, so a stored id of 0 cannot be told apart.
			Cursor mCursor = mWritableDatabase.query(CityTable.CITY_TABLE, 
					mColumns,
					"city_name=?",
					new String[]{pModel},
					null,
					null,
					null, 
					null);
			try {
			if(mCursor.moveToFirst()){
				
				int cityId = mCursor.getInt(mCursor.getColumnIndex(CITY_ID));
				return cityId;
				
			}

			} finally {
				// Closes the cursor even when the id is returned from inside the try.
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e("city", "" + e);
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	public String getCityNameByID() {

		return "";
	}

	public boolean insert(BaseDbModel pModel) {

		try {

			// Single-model form of the list insert below, with the same -1 check.
			if (mWritableDatabase.insert(CityTable.CITY_TABLE, null,
					getContentValues(pModel, true)) == -1)
				return false;
		} catch (Exception e) {
			Log.e("city", "" + e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Id 0 and an empty or null name are left out, so those columns stay NULL, while status is
	 * always written as 1. Example: id 0 with name "A" writes only city_name and status.
	 */
	protected ContentValues getContentValues(BaseDbModel pModel,
			boolean onlyUpdates) {
		ContentValues contentValues = new ContentValues();

		if (pModel.getId() != 0)
			contentValues.put(CityTable.CITY_ID, pModel.getId());
		if (!TextUtils.isEmpty(pModel.getName()))
			contentValues.put(CityTable.CITY_NAME, pModel.getName());
		contentValues.put(CityTable.CITY_STATUS, 1);

		return contentValues;

	}

	/**
	 * Null items are skipped. With no transaction, rows inserted before an exception or a failed
	 * row stay. SQLiteDatabase.insert returns -1 rather than throwing on most failures; such a row
	 * ends the insert with false.
	 */
	public boolean insert(ArrayList<BaseDbModel> cityOrLocalityList) {

		try {
			for (BaseDbModel item : cityOrLocalityList) {
				if (item == null)
					continue;

				if (mWritableDatabase.insert(CityTable.CITY_TABLE, null,
						getContentValues(item, true)) == -1)
					return false;
			}
		} catch (Exception e) {
			Log.e("city", "" + e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public ArrayList<BaseDbModel> getAllCityData() {
		BaseDbModel cityOrLocality;
		ArrayList<BaseDbModel> cityOrLocalityList = new ArrayList<BaseDbModel>();
		try {

			// Grouping by city_id returns one row per id even when duplicates exist, but the query
			// does not fix which duplicate is chosen. Results are sorted by name.
			Cursor mCursor = mWritableDatabase.query(CityTable.CITY_TABLE,
					null, "status=?", new String[] { "1" }, CITY_ID, null, "city_name ASC",
					null);

			try {
			if (mCursor.moveToFirst()) {
				do {
					cityOrLocality = new BaseDbModel();
					cityOrLocality.setId(mCursor.getInt(mCursor
							.getColumnIndex(CITY_ID)));
					cityOrLocality.setName(mCursor.getString(mCursor
							.getColumnIndex(CITY_NAME)));
					cityOrLocality.setStatus(mCursor.getInt(mCursor
							.getColumnIndex(CITY_STATUS)));
					cityOrLocalityList.add(cityOrLocality);
				} while (mCursor.moveToNext());
			}
			} finally {
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e("city", "" + e);
			e.printStackTrace();
		}
		return cityOrLocalityList;
	}

	public int deleteAllCity() {

		// A null where clause deletes every row, active and inactive, and returns how many went.
		int rowsDeleted = mWritableDatabase.delete(CITY_TABLE, null,
				null);

		return rowsDeleted;

	}
}
