package com.pelvarel.maxisgetit.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Takes a GCM message broadcast (com.google.android.c2dm.intent.RECEIVE) and hands it to
 * GcmIntentService, holding a wake lock until the service has handled it
 * (completeWakefulIntent there).
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// GCM delivers its messages as ordered broadcasts; tell it the message was taken
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
