/*
 * Constants for the database file, its bundled asset name, schema version and device path.
 */
package com.pelvarel.maxisgetit.db;

public interface DBManifest
{
	int TABLE_INDEX_OF_BANNERDATA = 0;
	String DB_NAME = "finditDb_20_05_2015.db";
	int DATABASE_VERSION = 2;

	String ASSETS_DB_NAME = "finditDb_20_05_2015.db";
	String DB_PATH = "/data/data/com.pelvarel.maxisgetit/databases/";
}
