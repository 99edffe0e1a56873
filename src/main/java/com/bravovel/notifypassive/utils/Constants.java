package com.bravovel.notifypassive.utils;

/**
 * The uninstall tracker's settings: its server, its GCM sender and what it may send.
 */
public class Constants {

	/** When true the user's e-mail id (the device's first e-mail account) goes with the registration. */
	public static boolean ENABLE_FETCHING_EMAILID = false;

	/** The tracker's server. */
	public static final String BASE_URL = "http://api.notifypassive.example";

	/** The GCM sender the tracker's silent pushes (extra "is_notiphi") come from. */
	public static final String GCM_SENDER_ID = "YOUR_NOTIPHI_SENDER_ID";

	/** The tracker's own state: first_run_done, user_id, gcm_token, advertising_id. */
	public static final String PREFS = "notiphi_prefs";
}
