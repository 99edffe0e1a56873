/*
 * Empties BeaconsNotificationTable on an IntentService worker thread, started through startClear
 * when the deal notification is dismissed. BeaconsLogTable is left alone, so already-logged deals
 * still won't notify again until their entries expire.
 */
package com.pelvarel.maxisgetit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.db.BeaconsNotificationTable;

public class BeaconNotificationClearService extends IntentService {

    public BeaconNotificationClearService() {
        super("BeaconNotificationClearService");
    }

    public static void startClear(Context context) {
        Intent intent = new Intent(context, BeaconNotificationClearService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any non-null intent triggers the clear; no action string is checked.
        if(intent != null){
            handleActionClear();
        }
    }

    private void handleActionClear() {
        SQLiteDatabase db = ((MyApplication)getApplicationContext()).getDataHelper().getWritableDatabase();
        BeaconsNotificationTable.deleteAll(db);
    }
}
