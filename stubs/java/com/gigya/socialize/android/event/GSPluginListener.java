// Stand-in for the sign-in service SDK's GSPluginListener (com.gigya.socialize.android.event), which no
// Maven registry serves: told what happens to a plugin fragment.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

public interface GSPluginListener {

	void onLoad(GSPluginFragment pluginFragment, GSObject event);

	void onEvent(GSPluginFragment pluginFragment, GSObject event);

	void onError(GSPluginFragment pluginFragment, GSObject error);
}
