/*
 * Builds the query parameter tables of the app's requests, each time in a new Hashtable. Most
 * builders start from getDefaultHeaders, which adds the user and place read from the store at call
 * time to the device parameters of getHeadersForGCM. Each builder then adds its own keys through
 * put, which turns null into "". A key put again keeps only the last value, so a builder can
 * replace a default. getDefaultParameterString and getPostAdsParameterString render such a table
 * as a query string.
 */
package com.pelvarel.maxisgetit.requests;

import android.content.Context;

import com.pelvarel.framework.network.HttpHelper;

import java.util.Hashtable;

/**
 * The query parameters of the app's requests: the device, user and place of every request, and
 * what each service adds to them.
 */
public class GenralRequest extends MaxisBaseRequest {

	public GenralRequest(Context context) {
		super(context);
	}

	/**
	 * The screen name is the only per-call input, so this gives the same parameters as
	 * getDefaultHeaders.
	 */
	@Override
	public Hashtable<String, String> getRequestHeaders(String screenName) {
		return getDefaultHeaders(screenName);
	}

	/** Device, user, current city and locality, and the screen that asks. */
	public Hashtable<String, String> getDefaultHeaders(String screenName) {
		// Starting from the device parameters means every table built from here carries the
		// platform, API version, device id and push token.
		Hashtable<String, String> params = getHeadersForGCM();
		put(params, "screenName", screenName);
		// This is the stored user's id, which getHeadersWithUIDandProvider and
		// getHeadersWithprovider overwrite with the id they are given.
		put(params, "uid", mStore.getUserID());
		put(params, "cityId", mStore.getCurrentCityId());
		put(params, "cityName", mStore.getCurrentCityName());
		put(params, "localityId", mStore.getCurrentLocalityId());
		return params;
	}

	/** getDefaultHeaders as a query string, "?…", to append to a URL. */
	public String getDefaultParameterString(String screenName) {
		return HttpHelper.getURLWithPrams("", getDefaultHeaders(screenName));
	}

	/** The default query string with the user's sign-in provider, for the classified ad services. */
	public String getPostAdsParameterString(String screenName) {
		Hashtable<String, String> params = getDefaultHeaders(screenName);
		put(params, "social_uid", mStore.getSocialUID());
		put(params, "provider_uid", mStore.getGigyaProviderID());
		put(params, "provider", mStore.getProvider());
		return HttpHelper.getURLWithPrams("", params);
	}

	public Hashtable<String, String> getAutoSuggestHeaders(String keyword) {
		// Builds on the GPS parameters rather than getDefaultHeaders, so it has latitude and
		// longitude but no screenName, cityName or localityId. The city goes under city_name
		// instead.
		Hashtable<String, String> params = getDefaultHeadersWithGPS();
		put(params, "search_keys", keyword);
		put(params, "city_name", mStore.getCurrentCityName());
		return params;
	}

	public Hashtable<String, String> getCompanyAutoSuggestHeaders(String keyword) {
		// The screen name is fixed here instead of passed in, unlike most builders in this class.
		Hashtable<String, String> params = getDefaultHeaders("CompanyAutoSuggestScreen");
		put(params, "search_keys", keyword);
		return params;
	}

	public Hashtable<String, String> getLocalityAutoSuggestHeaders(String input, String cityName) {
		Hashtable<String, String> params = getDefaultHeaders("LocalityAutoSuggestScreen");
		put(params, "search_keys", input);
		put(params, "city_name", cityName);
		return params;
	}

	public Hashtable<String, String> getHeadersWithCompanyAssociatedData(String type, String input, String screenName) {
		Hashtable<String, String> params = getDefaultHeaders(screenName);
		put(params, "type", type);
		put(params, "search_keys", input);
		return params;
	}

	public Hashtable<String, String> getHeadersforclassifiedSubCat(String screenName, String catId, String actionType,
			String type) {
		Hashtable<String, String> params = getDefaultHeaders(screenName);
		put(params, "cat_id", catId);
		put(params, "action_type", actionType);
		put(params, "type", type);
		return params;
	}

	public Hashtable<String, String> getHeadersWithUIDandProvider(String classifiedId, String uid, String socialUid,
			String provider) {
		Hashtable<String, String> params = getDefaultHeaders("MyClassifiedScreen");
		put(params, "classified_id", classifiedId);
		// This replaces the uid that getDefaultHeaders put. A null argument therefore sends ""
		// instead of falling back to the stored user id.
		put(params, "uid", uid);
		put(params, "social_uid", socialUid);
		put(params, "provider", provider);
		return params;
	}

	public Hashtable<String, String> getHeadersWithprovider(String uid, String screenName, String provider,
			String providerUid, String socialUid) {
		Hashtable<String, String> params = getDefaultHeaders(screenName);
		// This overrides the stored uid in the same way: whatever the caller passes wins, and null
		// becomes "".
		put(params, "uid", uid);
		put(params, "provider", provider);
		put(params, "provider_uid", providerUid);
		put(params, "social_uid", socialUid);
		return params;
	}

	/** The signed-in user and how the login came about ("new" for a registration). */
	public Hashtable<String, String> getNotifyLoginHeaders(String loginType) {
		Hashtable<String, String> params = getDefaultHeaders("LoginScreen");
		put(params, "loginType", loginType);
		put(params, "email", mStore.getUserEmail());
		put(params, "provider", mStore.getProvider());
		put(params, "provider_uid", mStore.getGigyaProviderID());
		put(params, "social_uid", mStore.getSocialUID());
		return params;
	}

	/** The changes since the given time (epoch seconds). */
	public Hashtable<String, String> getDBUpdateHeader(String lastUpdated) {
		// Only the device parameters are used, with no user, city or screen, so the update query
		// is the same for every user of a device.
		Hashtable<String, String> params = getHeadersForGCM();
		put(params, "lastUpdated", lastUpdated);
		return params;
	}
}
