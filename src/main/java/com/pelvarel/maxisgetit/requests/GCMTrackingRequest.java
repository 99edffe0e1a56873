/*
 * Builds the headers for a push notification log request sent to pushNotificationLog.xml. The
 * constructor stores the session id, page, device token and notification id, and reads the app's
 * version name. getRequestHeaders then adds these, the OS release and a fixed API version to the
 * base class's GPS default headers.
 */
package com.pelvarel.maxisgetit.requests;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Hashtable;

public class GCMTrackingRequest extends MaxisBaseRequest 
{

	private static final String KEY_SESSION_ID = "sessionId";
	private static final String KEY_PAGE_VIEW = "pageView";
	private static final String KEY_API_VERSION = "apiVersion";
	public static final String KEY_NOTIFICATION_ID = "notificationId";
	public static final String KEY_APP_VERSION = "appVersion";
	private static final String KEY_OS_VERSION = "osVersion";
	private static final String KEY_DEVICE_TOKEN = "deviceToken";
	private String sessionId;
	private String pageView;
	private String deviceToken ;
	private String nId ;
	private String appVersion;
	public static final String METHOD_LOG_RECORD = "pushNotificationLog.xml";

	public GCMTrackingRequest(Context context, String sessionId, String page, String dToken, String notificationId) 
	{
		super(context);
		this.sessionId = sessionId;
		this.pageView = page;
		this.deviceToken = dToken;
		this.nId = notificationId;
		try {
			 // If the package lookup fails, the stack trace is printed and appVersion stays null.
			 appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}

	 @Override
	    public Hashtable<String, String> getRequestHeaders(String screenName)
		{
	    	Hashtable<String, String> requestHeaders = getDefaultHeadersWithGPS();

	    	// Hashtable rejects null values, so each of these fields must be non-null or put
	    	// throws NullPointerException.
	    	requestHeaders.put(KEY_SESSION_ID, sessionId);
	    	requestHeaders.put(KEY_PAGE_VIEW, pageView);
	    	requestHeaders.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
	    	requestHeaders.put(KEY_APP_VERSION, appVersion);
	    	requestHeaders.put(KEY_NOTIFICATION_ID, nId);
	    	requestHeaders.put(KEY_DEVICE_TOKEN, deviceToken);
	    	// The API version is sent as a fixed string and is not read from the build.
	    	requestHeaders.put(KEY_API_VERSION, "4.1");
	    	return requestHeaders;
	    }

	public String getMethodName() {
		return METHOD_LOG_RECORD;
	}
	
}
