package com.pelvarel.maxisgetit.requests;

import android.content.Context;

import com.pelvarel.framework.utils.StringUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-up with the form's name, e-mail, password and optional mobile number (entered without
 * the country code 60). The device and place go into the URL's query string, the form into the
 * JSON body.
 */
public class RegistrationRequest extends MaxisBaseRequest {

	private String userName;
	private String password;
	private String mobileNumber;
	private String email;

	public RegistrationRequest(Context context, String userName, String password, String mobileNumber) {
		super(context);
		this.userName = userName;
		this.password = password;
		this.mobileNumber = mobileNumber;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders(String screenName) {
		return new GenralRequest(mContext).getDefaultHeaders(screenName);
	}

	/** {"name","email","password","mobile"}; the mobile number is sent with 60 before it, or empty. */
	public JSONObject getPostData() throws JSONException {
		JSONObject postData = new JSONObject();
		postData.put("name", userName);
		postData.put("email", email);
		postData.put("password", password);
		postData.put("mobile", !StringUtil.isNullOrEmpty(mobileNumber) ? "60" + mobileNumber : "");
		return postData;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
