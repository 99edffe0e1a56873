/*
 * Receives the broadcast fired when the deal notification is dismissed and hands the database
 * clear to BeaconNotificationClearService.
 */
package com.pelvarel.maxisgetit.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationClearReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BeaconNotificationClearService.startClear(context);
    }
}
