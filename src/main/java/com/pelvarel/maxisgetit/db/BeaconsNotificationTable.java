/*
 * Caches deal notifications per beacon in SQLite, turning Record objects into rows and back.
 * insert writes a batch through one precompiled statement inside a single transaction,
 * getAllNotifications reads every row into new Records, and deleteAll clears the table. Because
 * deal_id is the primary key, each deal is stored once. All methods use a database supplied by the
 * caller.
 */
package com.pelvarel.maxisgetit.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelvarel.maxisgetit.dao.Record;

import java.util.ArrayList;

public class BeaconsNotificationTable {

	public static final String TABLE_NAME = "beaconsNotification";
	public static final String C_DEAL_ID = "deal_id";
	public static final String C_BEACON_ID = "Id";
	public static final String C_DEAL_TITLE = "deal_title";
	public static final String C_BUSINESS = "business";
	public static final String C_NOTIFICATION_TITLE = "notification_title";
	public static final String C_NOTIFICATION_DETAIL = "notification_detail";
	public static final String C_NOTIFICATION_IMG = "notification_img";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + C_DEAL_ID + " TEXT PRIMARY KEY," + C_BEACON_ID + " TEXT ," + C_DEAL_TITLE + " TEXT," + C_BUSINESS + " TEXT," + C_NOTIFICATION_TITLE + " TEXT," + C_NOTIFICATION_DETAIL + " TEXT," + C_NOTIFICATION_IMG + " TEXT)";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * cursorToEntry reads by position, so this order must match the indexes it uses.
	 */
	private static final String[] ALL_COLS = { C_DEAL_ID, C_BEACON_ID, C_DEAL_TITLE, C_BUSINESS, C_NOTIFICATION_TITLE, C_NOTIFICATION_DETAIL, C_NOTIFICATION_IMG, };

	/**
	 * One transaction for the batch. Any exception, including a duplicate deal_id or a null deal or
	 * beacon id, is swallowed and rolls back every entry with no signal to the caller.
	 */
	public static void insert(SQLiteDatabase db, ArrayList<Record> beaconEntries) {
		SQLiteStatement statement = null;
		try {
			db.beginTransaction();

			String sql = "INSERT INTO " + TABLE_NAME + "(" + C_DEAL_ID + ", " + C_BEACON_ID + ", " + C_DEAL_TITLE + ", " + C_BUSINESS + ", " + C_NOTIFICATION_TITLE + ", " + C_NOTIFICATION_DETAIL + ", " + C_NOTIFICATION_IMG + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
			statement = db.compileStatement(sql);
			for (Record beaconEntry : beaconEntries) {
				statement.clearBindings();
				// The record's Id becomes deal_id; bindString throws on null here, unlike the
				// bindObjectToProgram calls below.
				statement.bindString(1, beaconEntry.getId());
				statement.bindString(2, beaconEntry.getBeacon_Id());
				System.currentTimeMillis();
				// deal_title is filled from the notification title, so columns 3 and 5 always hold
				// the same text.
				// the reply may leave these out: a missing one is stored as NULL
				DatabaseUtils.bindObjectToProgram(statement, 3, beaconEntry.getNotificationTitle());
				DatabaseUtils.bindObjectToProgram(statement, 4, beaconEntry.getBusiness());
				DatabaseUtils.bindObjectToProgram(statement, 5, beaconEntry.notificationTitle);
				DatabaseUtils.bindObjectToProgram(statement, 6, beaconEntry.notificationDetail);
				DatabaseUtils.bindObjectToProgram(statement, 7, beaconEntry.notificationImage);
				statement.executeInsert();
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TABLE_NAME, "Batch insert of beacon notifications rolled back", e);
		} finally {
			if (statement != null) {
				statement.close();
			}
			db.endTransaction();
		}
	}

	/**
	 * Clears the table without a transaction; callers that reload must call insert afterwards.
	 */
	public static void deleteAll(SQLiteDatabase db) {
		String sql = "DELETE FROM " + TABLE_NAME;
		db.execSQL(sql);
	}

	public static ArrayList<Record> getAllNotifications(SQLiteDatabase db) {

		ArrayList<Record> list = new ArrayList<Record>();
		// No order clause, so rows come back in whatever order SQLite returns them.
		Cursor mCursor = db.query(TABLE_NAME, ALL_COLS, null, null, null, null, null);
		if (mCursor != null) {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
				Record beaconEntry = cursorToEntry(mCursor);
				list.add(beaconEntry);
			}
			mCursor.close();
		}

		return list;

	}

	private static Record cursorToEntry(Cursor cursor) {
		Record entry = new Record();
		entry.setId(cursor.getString(0));
		entry.setBeacon_Id(cursor.getString(1));
		entry.setNotificationTitle(cursor.getString(2));
		entry.setBusiness(cursor.getString(3));
		// Overwrites the title set from deal_title two lines above; since insert writes the same
		// text to both columns, the stored notification title is what remains.
		entry.setNotificationTitle(cursor.getString(4));
		entry.setNotificationDetail(cursor.getString(5));
		// Images are not stored in this table, so records read back keep their empty image list.
		entry.setNotificationImage(cursor.getString(6));
		return entry;
	}

}
