// Stand-in for the sign-in service SDK's GSLoginUIListener (com.gigya.socialize.android.event), which no
// Maven registry serves: told what happens to the provider-choice screen.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

public interface GSLoginUIListener {

	void onLoad(Object context);

	void onError(GSResponse response, Object context);

	void onClose(boolean canceled, Object context);

	void onLogin(String provider, GSObject user, Object context);
}
