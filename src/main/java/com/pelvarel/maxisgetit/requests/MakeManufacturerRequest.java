/*
 * Builds the headers for a request to getMake.json that reports the device's identity. It starts
 * from the base class's GCM headers and adds an Android id, a fixed API version, the OS release
 * and the device name.
 */
package com.pelvarel.maxisgetit.requests;

import android.content.Context;
import android.os.Build;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.utils.Utility;

import java.util.Hashtable;

public class MakeManufacturerRequest extends MaxisBaseRequest 
{

	public static final String METHOD_GET_MAKE_MANUFACTURER = "getMake.json";
	private static final String KEY_ANDROID_ID ="androidId";
	private static final String KEY_MAKE_MANUFACTURER ="manufacturer";
	private static final String KEY_API_VERSION = "apiVersion";
	private static final String KEY_OS_VERSION = "osVersion";

	public MakeManufacturerRequest(Context context) 
	{
	  super(context);
	}
	
	@Override
	public Hashtable<String, String> getRequestHeaders(String screenName)
	{
		Hashtable<String, String> requestHeaders = getHeadersForGCM();
    	// Hashtable rejects null values, so each of these lookups must return non-null or put
    	// throws NullPointerException.
    	requestHeaders.put(KEY_ANDROID_ID, MyApplication.getDeviceId_2());
    	requestHeaders.put(KEY_API_VERSION, "4.1");
    	requestHeaders.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
    	requestHeaders.put(KEY_MAKE_MANUFACTURER, Utility.getDeviceName());
		return requestHeaders;
	}
	
	public String getMethodName() 
	{
		return METHOD_GET_MAKE_MANUFACTURER;
	}


}
