/*
 * Logs which deal was seen at which beacon in SQLite, with a detection time and an expiry one day
 * later, through static helpers that read, insert and purge rows. Timestamps are stored as text in
 * DATE_FORMAT and parsed back through DateTimeUtils, so writing and reading depend on that one
 * pattern. deleteExpiredBeacons loads every row with getAllBeacons, compares each parsed expiry
 * with the current time in memory, then deletes the matches by deal and beacon id. Every method
 * works on a database handed in by the caller.
 */
package com.pelvarel.maxisgetit.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelvarel.maxisgetit.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BeaconsLogTable {

	public static final String TABLE_NAME = "beaconsLog";
	public static final String COLUMN_DEAL_ID = "deal_id";
	/**
	 * getBeacon hard-codes "Id=?" as its selection, so it matches this column only while the name
	 * stays "Id".
	 */
	public static final String COLUMN_BEACON_ID = "Id";
	public static final String COLUMN_DETECTION_TIMESTAMP = "detection_timestamp";
	public static final String COLUMN_EXPIRY_TIMESTAMP = "expiry_timestamp";
	/**
	 * deal_id is the primary key, so a deal holds at most one row whichever beacon saw it, and
	 * inserting it again fails.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_DEAL_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_BEACON_ID + " TEXT ," 
			+ COLUMN_DETECTION_TIMESTAMP + " DATETIME, "
			+ COLUMN_EXPIRY_TIMESTAMP + " DATETIME" + ")";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Not final, so reassigning it changes both how new rows are written and how rows already
	 * stored in the old pattern are parsed.
	 */
	public static String DATE_FORMAT= "yyyy-MM-dd HH:mm:ss";
	

	public static class Entry {
		public String dealId;
		public String beaconId;
		public Date dateDetection;
		public Date dateExpiry;
	}
	
	/**
	 * cursorToEntry and getBeacon read columns by position 0 to 3, so this order decides which
	 * value lands in which field.
	 */
	private static final String [] ALL_COLS = {
		COLUMN_DEAL_ID, 
		COLUMN_BEACON_ID, 
		COLUMN_DETECTION_TIMESTAMP, 
		COLUMN_EXPIRY_TIMESTAMP
		};
	
	public static ArrayList<Entry> getAllBeacons(SQLiteDatabase dataBaseHelper) {

		ArrayList<Entry> list = new ArrayList<Entry>();
		Cursor mCursor = dataBaseHelper.query(TABLE_NAME, ALL_COLS, null, null, null, null, null);
		if(mCursor!=null){
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// never runs and an empty list is returned.
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
				Entry beaconEntry = cursorToEntry(mCursor);
				list.add(beaconEntry);
			}
			mCursor.close();
		}

		return list;

	}
	
	/**
	 * Returns every deal logged for the beacon, or an empty list when none are.
	 */
	public static ArrayList<Entry> getBeacon(
			SQLiteDatabase dataBaseHelper, 
			String beaconId) {

		ArrayList<Entry> entry = new ArrayList<Entry>();
		Cursor mCursor = dataBaseHelper.query(TABLE_NAME, ALL_COLS, "Id=?", new String[]{beaconId}, null, null, null);
		if(mCursor!=null){
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
				Entry e = new Entry();
				e.dealId = mCursor.getString(0);
				e.beaconId = mCursor.getString(1);
				e.dateDetection = DateTimeUtils.getDate(DATE_FORMAT, mCursor.getString(2));
				e.dateExpiry = DateTimeUtils.getDate(DATE_FORMAT, mCursor.getString(3));
				entry.add(e);
			}
			mCursor.close();
		}

		return entry;

	}

	public static void insertBeacon(SQLiteDatabase db, ArrayList<Entry> beaconEntries) {
		SQLiteStatement statement = null;
		try {
			db.beginTransaction();

			String sql = "INSERT INTO "
					+ TABLE_NAME
					+ "("
					+ COLUMN_DEAL_ID 
					+ ", "
					+ COLUMN_BEACON_ID 
					+ ", "
					+ COLUMN_DETECTION_TIMESTAMP 
					+ ", " 
					+ COLUMN_EXPIRY_TIMESTAMP 
					+ ") VALUES (?, ?, ?, ?)";

			statement = db.compileStatement(sql);

			// Times come from the clock, not from the entries' date fields, and every row in the
			// batch shares them. Example: at 12:00:00 detection is 11:59:59 and expiry is 11:59:59
			// the next day.
			long currTime = System.currentTimeMillis() - 1000;
			String dateDetection = DateTimeUtils.getDateString(DATE_FORMAT, new Date(currTime));
			String dateExpiry = DateTimeUtils.getDateString(DATE_FORMAT, new Date(currTime + TimeUnit.DAYS.toMillis(1)));
			
			for (Entry beaconEntry : beaconEntries) {

				statement.clearBindings();

				// bindString throws on null, so a null dealId or beaconId ends the whole batch in
				// the catch below.
				statement.bindString(1, beaconEntry.dealId);
				statement.bindString(2, beaconEntry.beaconId);
				statement.bindString(3, dateDetection);
				statement.bindString(4, dateExpiry);
				long temp = statement.executeInsert();

				Log.d("temp", temp+"");
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so endTransaction rolls back every
			// entry of the batch, including a duplicate deal_id, and only this log line records
			// it.
			Log.e("BeaconsLogTable", e.toString());
		} finally {
			if (statement != null) {
				statement.close();
			}
			// Must run on success and failure alike: it commits when marked successful, otherwise
			// rolls back.
			db.endTransaction();
		}
	}
	
	public static void deleteExpiredBeacons(SQLiteDatabase db){
		ArrayList<Entry> allBeacons = getAllBeacons(db);
		Date d = new Date();
		ArrayList<Entry> expiredBeacons = new ArrayList<Entry>();
		for(Entry entry: allBeacons){
			// A row expires only once now is strictly later than its expiry; an expiry equal to
			// now is kept.
			if(d.after(entry.dateExpiry)){
				expiredBeacons.add(entry);
			}
		}
		
		if(!expiredBeacons.isEmpty()){
			String sql =  "DELETE FROM " + TABLE_NAME + " WHERE "
					+ COLUMN_DEAL_ID + " =? AND "
					+ COLUMN_BEACON_ID + " =?";
			
			SQLiteStatement statement = null;
			try {
				statement = db.compileStatement(sql);
				db.beginTransaction();
				
				for (Entry beaconEntry : expiredBeacons) {

					statement.clearBindings();

					statement.bindString(1, beaconEntry.dealId);
					statement.bindString(2, beaconEntry.beaconId);
					long temp =  statement.executeUpdateDelete();

					Log.d("temp", temp+"");
				}
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("", e.toString());
			} finally {
				if (statement != null) {
					statement.close();
				}
				db.endTransaction();
			}
			
		}
	}

	private static Entry cursorToEntry(Cursor cursor) {

		Entry entry = new Entry();

		entry.dealId = cursor.getString(0);
		entry.beaconId = cursor.getString(1);
		entry.dateDetection = DateTimeUtils.getDate(DATE_FORMAT, cursor.getString(2));
		entry.dateExpiry = DateTimeUtils.getDate(DATE_FORMAT, cursor.getString(3));

		return entry;
	}
	
	/**
	 * Removes every row in one statement, without a transaction of its own or a count of what was
	 * deleted.
	 */
	public static void deleteAll(SQLiteDatabase db){
		String sql=  "DELETE FROM " + TABLE_NAME;
		db.execSQL(sql);
	}

}
