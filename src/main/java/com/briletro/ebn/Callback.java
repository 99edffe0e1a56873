package com.briletro.ebn;

import org.json.JSONObject;

public abstract class Callback {
	public static enum Step {
		STARTING,
		CONNECTING,
		CONNECTED,
		SENDING_REQUEST,
		REQUEST_SENT,
		RECEIVING_RESPONDS,
		RESPONDS_RECEIVED,
		DISCONNECTING,
		DISCONNECTED,
		FINISH
	}
	void onFinish(JSONObject response) {}
	void onProgress(Step step, int progress) {}

	/**
	 * This method will be called when there is an error occurs
	 * @param code see Manager.ERROR_*
	 * @param message describe what happened
	 */
	public void onError(int code, String message) {};

	/**
	 * This method will be called when there is a beacon is detected
	 * @param event event type, see Manager.EVENT_*
	 * @param serial serial of beacon
	 * @param proximity proximity of beacon
	 * @param value Engagement Value that a beacon will return
	 */
	public void onBeaconDetected(String event, String serial, String proximity, Long value) {};
}
