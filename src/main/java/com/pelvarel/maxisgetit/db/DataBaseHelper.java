/*
 * Opens the database named in DBManifest and creates its five tables the first time it is opened.
 * On any version change it drops every table and recreates them, so all synced cities, localities,
 * categories and beacon records are lost and must be fetched again.
 */
package com.pelvarel.maxisgetit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database (DBManifest): the city, locality and classified category tables that the
 * syncs fill, and the beacon log and notification tables.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The status column defaults to 1 whenever an insert leaves it out.
	 */
	private static final String CREATE_CLASSIFIED_TABLE = "CREATE TABLE " + ClassifiedTable.TABLE_NAME + " ("
			+ ClassifiedTable.CAT_ID + " INTEGER, " + ClassifiedTable.CAT_NAME + " TEXT, "
			+ ClassifiedTable.CAT_URL + " TEXT, " + ClassifiedTable.CAT_PARENT_ID + " INTEGER, "
			+ ClassifiedTable.CAT_STATUS + " INTEGER default 1)";

	/**
	 * The tables dropped by name on upgrade; the two beacon tables are dropped through their own
	 * DROP_TABLE statements.
	 */
	private static final String[] TABLES = { CityTable.CITY_TABLE, LocalityTable.LOCALTIY_TABLE,
			ClassifiedTable.TABLE_NAME };

	public DataBaseHelper(Context context) {
		super(context, DBManifest.DB_NAME, null, DBManifest.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CityTable.CREATE_CITY_TABLE);
		db.execSQL(LocalityTable.CREATE_LOCALTIY_TABLE);
		db.execSQL(CREATE_CLASSIFIED_TABLE);
		db.execSQL(BeaconsLogTable.CREATE_TABLE);
		db.execSQL(BeaconsNotificationTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops run before onCreate, so every CREATE TABLE finds no table of the same name already
		// there.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		db.execSQL(BeaconsLogTable.DROP_TABLE);
		db.execSQL(BeaconsNotificationTable.DROP_TABLE);
		onCreate(db);
	}
}
