/*
 * Wraps Gigya's GSAPI behind static methods that share the API instance, the last parsed user and
 * a pending user action. initGigya must run first because the other methods use gSAPI without
 * checking it, and logout alone catches the failure. Requests are asynchronous: response listeners
 * turn the returned GSObject into a GigyaUserInfo through setUser and store it in userInfo. Where
 * a callback is given, they report the provider and user, or "error", through ICallFromGigya or
 * ICallFromSocialGigya. login clears the session, keeps an action model and publishes it when the
 * login UI reports a login.
 */
package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.pelvarel.maxisgetit.model.UserActionModel;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;

public class SocialMediaUtility {

	/**
	 * The loading flag is true on the associate, social login and registration paths and false on
	 * disassociate; result is the provider name on success or "error" with a null user.
	 */
	public interface ICallFromGigya {
		void call(boolean loading,String result, GigyaUserInfo accountDetail );
	}
	
	public interface ICallFromSocialGigya {
		void callSocial(boolean loading, GigyaUserInfo user );
	}
	
	/**
	 * Null until initGigya runs, so initGigya must come before any other method here.
	 */
	public static GSAPI gSAPI = null;
	public static UserActionModel userActionModel;
	/**
	 * Written by every listener and by setUser, so it holds whatever response arrived last.
	 */
	public static GigyaUserInfo userInfo = null;
	
	public static void initGigya(Context con)
	{		
		gSAPI = GSAPI.getInstance();
		gSAPI.initialize(con,"YOUR_GIGYA_API_KEY");
		gSAPI.setSocializeEventListener(new GSSocializeEventListener(){
			@Override
			public void onLogout(Object context) {
				userInfo = setUser(null);
			}
			@Override
			public void onLogin(String provider, GSObject user, Object context) {
				userInfo = setUser(user);
			}
			@Override
			public void onConnectionRemoved(String provider, Object context) {
			}
			@Override
			public void onConnectionAdded(String provider, GSObject user, Object context) {
			}
		});
		
		// Fetches the user for any session the SDK already holds, so userInfo can be filled
		// without a login event; a non-zero error code clears it.
		gSAPI.sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse response,
					Object context) {
				if(response.getErrorCode()==0)
				{
					userInfo = setUser(response.getData());
				}
				else
					userInfo = setUser(null);
			}
		}, null);
	}
	
	/**
	 * Installs the session first so that the following request runs under that token and secret.
	 */
	public static void getSessionInfo(String sessionSecret, String sessionToken){
		setSession(sessionSecret,sessionToken);
		gSAPI.sendRequest("socialize.getSessionInfo", null, new GSResponseListener() {
			@Override						
			public void onGSResponse(String method, GSResponse response,
					Object context) {
				if(response.getErrorCode()==0)
				{
					userInfo = setUser(response.getData());
				}
				else
					userInfo = setUser(null);
			}
		}, null);
	}
	
	public static void getUserInfo(final ICallFromSocialGigya callFromGigya){
		// Without a valid session no request is sent and the callback fires at once, on the
		// caller's thread, with false and null.
		if(isSessionValid())
			gSAPI.sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
				@Override
				public void onGSResponse(String method, GSResponse response,
						Object context) {
					if(response.getErrorCode()==0)
					{
						userInfo = setUser(response.getData());
						callFromGigya.callSocial(true, userInfo);
					}
					else
					{
						userInfo = setUser(null);
						callFromGigya.callSocial(false,null);
					}
				}
			}, null);
		else
		{
			userInfo = setUser(null);
			callFromGigya.callSocial(false,null);
		}
	}
	
	/**
	 * Returns null for null input or when JSON mapping throws, and always stores the same value in
	 * userInfo, so callers that assign the result store it twice.
	 */
	public static GigyaUserInfo setUser(GSObject user)
	{
		if(user == null)
		{
			userInfo = null;
		}
		else
		{
			try{
				userInfo = GsonUtil.mapFromJSONHanldeObject(user.toJsonString(), GigyaUserInfo.class);
			}
			catch(Exception e)
			{
				userInfo = null;
			}
		}
		
		return userInfo;
	}
	
	public static boolean isSessionValid()
	{
		// Both the session reference and its isValid check must pass; a missing session counts as
		// invalid.
		if(gSAPI.getSession()!=null && gSAPI.getSession().isValid())
				return true;
		else
			return false;		
	}
	
	public static void setSession(String sessionSecret, String sessionToken)
	{
		GSSession session;
		try {
			// The token goes before the secret, the reverse of this method's parameter order; 6 *
			// 60 * 60 is 21600 seconds, six hours. If construction throws, the stack trace is
			// printed and the previous session stays.
			session = new GSSession(sessionToken, sessionSecret, 6 * 60 * 60); //60 *60 - 1 hr
			gSAPI.setSession(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a provider connection to the current session; an invalid session, a non-zero error code
	 * and a thrown exception all report "error" with a null user.
	 */
	public static void associateUser(final String provider,final Context con,final ICallFromGigya callFromGigya)
	{
		try {
		if(isSessionValid())
		{
			GSObject params = new GSObject();
			params.put("provider", provider);
			gSAPI.addConnection(params , new GSResponseListener(){
				@Override
				public void onGSResponse(String method, GSResponse response,
						final Object context) {
					if(response.getErrorCode()==0){
						callFromGigya.call(true, provider,
								setUser(response.getData()));
					} else {
						callFromGigya.call(true, "error", null);
					}
					
				}}, con);			
		}
		else
			callFromGigya.call(true, "error", null);
		} catch (Exception e) {
			e.printStackTrace();
			callFromGigya.call(true, "error", null);
		}
	}
	
	/**
	 * Mirrors associateUser with loading false; success passes the provider and a null user
	 * because no user data is parsed.
	 */
	public static void disassociateUser(final String provider,final Context con,final ICallFromGigya callFromGigya)
	{
		try {
			if(isSessionValid())
			{
				GSObject params = new GSObject();
				params.put("provider", provider);
				gSAPI.removeConnection(params, new GSResponseListener(){
					@Override
					public void onGSResponse(String method, GSResponse response,
							Object context) {
						if(response.getErrorCode()==0)
							callFromGigya.call(false, provider,
									null);
						else
							callFromGigya.call(false, "error", null);
					}					
				}, con);
			}
			else
				callFromGigya.call(false, "error", null);
			
		}  catch (Exception e) {
			e.printStackTrace();
			callFromGigya.call(false, "error", null);
		}		
	}
	
	/**
	 * The listener methods are empty, so the callback runs only if building or committing the
	 * fragment throws.
	 */
	public static void raasRegister(int fragmentcontainerID,FragmentActivity con,final ICallFromGigya callFromGigya) { 
		try {
		GSObject params = new GSObject();
		params.put("screenSet", "Default-RegistrationLogin");	
		  GSPluginFragment fragment = GSPluginFragment.newInstance("gigya.accounts.showScreenSet", params);
		  con.getSupportFragmentManager().beginTransaction()
		                 .add(fragmentcontainerID, fragment, "raasRegistration")
		                 .commit();
		  fragment.setPluginListener(new GSPluginListener() {

			@Override
			public void onLoad(GSPluginFragment pluginFragment, GSObject event) {								
			}
			
			@Override
			public void onEvent(GSPluginFragment pluginFragment, GSObject event) {
			}
			
			@Override
			public void onError(GSPluginFragment pluginFragment, GSObject error) {								
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
			callFromGigya.call(true, "error", null);
		}
		}	
	
	/**
	 * Unlike associateUser this does not check for a valid session before calling login.
	 */
	public static void socialLogin(final String provider,final Context con,final ICallFromGigya callFromGigya){
		try{
				GSObject params = new GSObject();
				params.put("provider", provider);
				gSAPI.login(params, new GSResponseListener(){
					@Override
					public void onGSResponse(String method, GSResponse response,
							final Object context) {
						if(response.getErrorCode()==0)
							callFromGigya.call(true, provider, setUser(response.getData()));
						else
							callFromGigya.call(true, "error", null);
					}					
				}, con);								
		}  catch (Exception e) {
			e.printStackTrace();
			callFromGigya.call(true, "error", null);
		}		
	}
	
	/**
	 * Clearing the session first means the login UI always starts logged out; the model is
	 * published from onLogin only if it is non-null.
	 */
	public static void login(UserActionModel uaModel){
		logout();
		userActionModel = uaModel;
		gSAPI.showLoginUI(null, new GSLoginUIListener(){
			@Override
			public void onLoad(Object context) {
			}
			@Override
			public void onError(GSResponse response, Object context) {				
			}
			@Override
			public void onClose(boolean canceled, Object context) {
			}
			@Override
			public void onLogin(String provider, GSObject user,
					Object context) {
				// Reads the static field when the login fires, so a second login call before then
				// replaces the action that gets published.
				if(userActionModel != null)
					publishUserAction(userActionModel);
			}}, null);	
	}
	
	/**
	 * Every exception, including one from a null gSAPI, is swallowed, so this never throws.
	 */
	public static void logout(){
		try{
			gSAPI.logout();
			gSAPI.setSession(null);
			gSAPI.sendRequest(null, null, null, null);
			}  catch (Exception e) {
				
			}		
	}
		
	public static void getFriends(Context con)
	{
		
	// The listener ignores the response, so the friends data is not stored or returned.
	gSAPI.sendRequest("socialize.getFriendsInfo", null, new GSResponseListener() {
		@Override
		public void onGSResponse(String method, GSResponse response, Object context) {
			}
		}, null);
	}
	
/**
 * Builds a comments plugin fragment with fixed category and stream IDs and gives it a listener
 * whose methods are all empty.
 */
public static void loadComments()
{
	// plugin parameters
	GSObject params = new GSObject();
	params.put("categoryID", "comments_demo");
	params.put("streamID", "android");

	// create plugin fragment instance
	GSPluginFragment commentsPlugin = GSPluginFragment.newInstance("comments.commentsUI", params);

	// set optional listener
	commentsPlugin.setPluginListener(new GSPluginListener() {
		@Override
		public void onLoad(GSPluginFragment pluginFragment, GSObject event) {
		}

		@Override
		public void onEvent(GSPluginFragment pluginFragment, GSObject event) {
		}

		@Override
		public void onError(GSPluginFragment pluginFragment, GSObject error) {
		}
	});
}
	
	public static void publishUserAction(UserActionModel uaModel)
	{
		// Copies the model's text fields and link into the action; any null getter values are
		// passed straight to put.
		GSObject userAction = new GSObject();
		userAction.put("title", uaModel.getTitle());
		userAction.put("userMessage", uaModel.getUserMessage());
		userAction.put("description", uaModel.getDescription());
		userAction.put("linkBack", uaModel.getLinkBack());
		
		// user action media
		GSObject mediaItem = new GSObject();
		mediaItem.put("src", uaModel.getMediaItemSrc());
		mediaItem.put("href", uaModel.getMediaItemHref());
		mediaItem.put("type", uaModel.getMediaItemType());
		mediaItem.put("width", uaModel.getMediaItemWidth());
		mediaItem.put("height", uaModel.getMediaItemHeight());
		mediaItem.put("previewImageURL", uaModel.getMediaItemImageURL());
		mediaItem.put("previewImageWidth", uaModel.getMediaItemImageWidth());
		mediaItem.put("previewImageHeight", uaModel.getMediaItemImageHeight());

		// user action media items array
		GSArray mediaItems = new GSArray();
		// Only one media item is built, so the array always holds exactly one entry.
		mediaItems.add(mediaItem);

		userAction.put("mediaItems", mediaItems);

		// send socialize.publishUserAction request
		GSObject params = new GSObject();
		params.put("userAction", userAction);
		// No listener is given, so success or failure of the publish is not reported to anyone.
		gSAPI.sendRequest("socialize.publishUserAction", params, null, null);
		
	}

}
