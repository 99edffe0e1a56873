/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with a typed getter and
 * setter for each key. Every string getter goes through get and returns "" for a key never
 * written; the boolean getters fall back to false and the int getter to 0. Each setter applies its
 * own edit, so the new value is visible in memory at once and reaches disk in the background,
 * while clearUserData batches its removals in one editor. Values stay across launches until
 * clearUserData, removeUserDomainValue or an uninstall removes them.
 */
package com.pelvarel.maxisgetit.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's and the session's values, kept in the app's preferences across launches. Where the
 * code reads a value under another spelling than it writes it (setUserEmailId / getUserEmail,
 * setLoggedInUser / isLoogedInUser, setUserRegistered / isRegisteredUser), both use one key.
 */
public class MaxisStore {

	private static final String PREFS = "maxis_store";
	/**
	 * Prefixed to a user id to make one int key per user, so user id 42 gives the key
	 * user_domain_42; these keys are not in USER_KEYS.
	 */
	private static final String USER_DOMAIN_PREFIX = "user_domain_";
	/** Keys of the signed-in user, cleared on sign-out. */
	private static final String[] USER_KEYS = { "user_id", "user_name", "user_email", "user_mobile",
			"logged_in", "registered", "new_user", "app_activated", "seller", "provider", "social_uid",
			"gigya_provider_id", "gigya_session_secret", "gigya_session_token", "title", "designation",
			"address", "live_in_city", "live_in_city_id", "live_in_locality", "live_in_locality_id" };

	/**
	 * Created lazily by getStore and then kept for the life of the process.
	 */
	private static MaxisStore store;
	private final SharedPreferences prefs;

	private MaxisStore(Context context) {
		// Uses the application context, so the long-lived singleton does not keep the calling
		// Activity alive.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and each build an
	 * instance.
	 */
	public static synchronized MaxisStore getStore(Context context) {
		if (store == null) {
			store = new MaxisStore(context);
		}
		return store;
	}

	/**
	 * A missing key reads as "", so callers test for an empty string rather than for null.
	 */
	private String get(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Each call opens and applies its own editor, so a run of setters makes several small writes
	 * rather than one.
	 */
	private void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	/** Forgets the signed-in user; the city, locality and app settings stay. */
	public void clearUserData() {
		// One editor collects all removals, so they apply together as a single write.
		SharedPreferences.Editor editor = prefs.edit();
		// Only the keys listed in USER_KEYS are removed. guuid, the current and user city and
		// locality, the search keyword, popular categories, the home visit count, app_rated,
		// reminder_selected and the user_domain_ entries are all kept.
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.apply();
	}

	public String getUserID() { return get("user_id"); }
	public void setUserID(String value) { put("user_id", value); }

	public String getUserName() { return get("user_name"); }
	public void setUserName(String value) { put("user_name", value); }

	public String getUserEmail() { return get("user_email"); }
	public void setUserEmailId(String value) { put("user_email", value); }

	public String getUserMobileNumber() { return get("user_mobile"); }
	public void setUserMobileNumber(String value) { put("user_mobile", value); }

	/** The mobile number as shown to the user: without the country code 60 that is stored with it. */
	public String getUserMobileNumberToDispaly() {
		String number = getUserMobileNumber();
		// Strips exactly two leading characters when they are 60. For example, 60123456789 is
		// shown as 123456789, while 0123456789 and an empty value come back unchanged.
		return number.startsWith("60") ? number.substring(2) : number;
	}

	/**
	 * False until setLoggedInUser stores a value, and false again after clearUserData removes
	 * logged_in.
	 */
	public boolean isLoogedInUser() { return prefs.getBoolean("logged_in", false); }
	public void setLoggedInUser(boolean value) { put("logged_in", value); }

	public boolean isRegisteredUser() { return prefs.getBoolean("registered", false); }
	public void setUserRegistered(boolean value) { put("registered", value); }

	public void setNewUser(boolean value) { put("new_user", value); }

	public void setAppActivated(boolean value) { put("app_activated", value); }

	public boolean isSeller() { return prefs.getBoolean("seller", false); }
	public void setSeller(boolean value) { put("seller", value); }

	public String getProvider() { return get("provider"); }
	public void setProvider(String value) { put("provider", value); }

	public String getSocialUID() { return get("social_uid"); }
	public void setSocialUID(String value) { put("social_uid", value); }

	public String getGigyaProviderID() { return get("gigya_provider_id"); }
	public void setGigyaProviderID(String value) { put("gigya_provider_id", value); }

	public void setGigyaSessionSecret(String value) { put("gigya_session_secret", value); }
	public void setGigyaSessionToken(String value) { put("gigya_session_token", value); }

	/**
	 * guuid is not in USER_KEYS, so it outlives sign-out.
	 */
	public String getGUUID() { return get("guuid"); }
	public void setGUUID(String value) { put("guuid", value); }

	public String getTitle() { return get("title"); }
	public void setTitle(String value) { put("title", value); }

	public String getDesignation() { return get("designation"); }
	public void setDesignation(String value) { put("designation", value); }

	public String getAddress() { return get("address"); }
	public void setAddress(String value) { put("address", value); }

	public String getLiveInCity() { return get("live_in_city"); }
	public void setLiveInCity(String value) { put("live_in_city", value); }

	public String getLiveInCityId() { return get("live_in_city_id"); }
	public void setLiveInCityId(String value) { put("live_in_city_id", value); }

	public String getLiveInLocality() { return get("live_in_locality"); }
	public void setLiveInLocality(String value) { put("live_in_locality", value); }

	public String getLiveInLocalityId() { return get("live_in_locality_id"); }
	public void setLiveInLocalityId(String value) { put("live_in_locality_id", value); }

	public String getCurrentCityId() { return get("current_city_id"); }
	public void setCurrentCityId(String value) { put("current_city_id", value); }

	public String getCurrentCityName() { return get("current_city_name"); }
	public void setCurrentCityName(String value) { put("current_city_name", value); }

	public String getCurrentLocalityId() { return get("current_locality_id"); }
	public void setCurrentLocalityId(String value) { put("current_locality_id", value); }

	public String getCurrentLocalityName() { return get("current_locality_name"); }
	public void setCurrentLocalityName(String value) { put("current_locality_name", value); }

	public void setUserCityId(String value) { put("user_city_id", value); }
	public void setUserCityName(String value) { put("user_city_name", value); }
	public void setUserLocalityId(String value) { put("user_locality_id", value); }
	public void setUserLocalityName(String value) { put("user_locality_name", value); }

	public String getSearchKeyword() { return get("search_keyword"); }
	public void setSearchKeyword(String value) { put("search_keyword", value); }

	public String getPopularCategoryList() { return get("popular_categories"); }
	public void setPopularCategoryList(String value) { put("popular_categories", value); }

	/**
	 * 0 until first set; because the key is not in USER_KEYS, the count is kept across sign-out.
	 */
	public int getHomeVisitCount() { return prefs.getInt("home_visit_count", 0); }
	public void setHomeVisitCount(int value) { prefs.edit().putInt("home_visit_count", value).apply(); }

	public boolean isAppRated() { return prefs.getBoolean("app_rated", false); }
	public void setAppRated(boolean value) { put("app_rated", value); }

	public boolean isReminderSelected() { return prefs.getBoolean("reminder_selected", false); }
	public void setReminderSelected(boolean value) { put("reminder_selected", value); }

	/** Remembers the domain-registration interest of a user. */
	public void setUserDomainValue(String userId, int value) {
		// Stored as an int under USER_DOMAIN_PREFIX plus the user id, so several users keep
		// separate values on one device, and clearUserData leaves these entries alone.
		prefs.edit().putInt(USER_DOMAIN_PREFIX + userId, value).apply();
	}

	public void removeUserDomainValue(String userId) {
		// Drops only this user's entry; removing a key that is absent changes nothing.
		prefs.edit().remove(USER_DOMAIN_PREFIX + userId).apply();
	}
}
