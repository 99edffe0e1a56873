package com.briletro.ebn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class EBNBroadcastReceiver extends BroadcastReceiver {

	private String token;

	/**
	 * Set token used to accept only matching broadcasts
	 * @param token token to compare with the one carried by the intent
	 */
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (token != null && token.equals(intent.getStringExtra("token"))) {
			intent.removeExtra("token");
			onBeaconDetected(context, intent);
		}
	}

	public abstract void onBeaconDetected(Context context, Intent intent);
}
