// Stand-in for the sign-in service SDK's GSSocializeEventListener (com.gigya.socialize.android.event),
// which no Maven registry serves: told of logins, logouts and connection changes.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSSocializeEventListener {

	void onLogout(Object context);

	void onLogin(String provider, GSObject user, Object context);

	void onConnectionRemoved(String provider, Object context);

	void onConnectionAdded(String provider, GSObject user, Object context);
}
