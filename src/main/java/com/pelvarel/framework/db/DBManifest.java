/*
 * Constants for the database file name, schema version, storage directory and table index numbers.
 */
package com.pelvarel.framework.db;

public interface DBManifest {

   
    public final static int DATABASE_VERSION = 1;
    public final static String DB_NAME = "tmd.db";

    
    public final static String DB_PATH = "/data/data/tnd/databases/";

    // Table Indexes
    public final static int TABLE_INDEX_OF_BANNERDATA = 0;
    
} // end interface DBManifest
