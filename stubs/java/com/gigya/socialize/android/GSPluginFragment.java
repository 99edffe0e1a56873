// Stand-in for the sign-in service SDK's GSPluginFragment (com.gigya.socialize.android), which no Maven
// registry serves. The stand-in has no web plugins: once started, the fragment reports to its listener
// that the plugin it was made for cannot be shown.
package com.gigya.socialize.android;

import android.support.v4.app.Fragment;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSPluginListener;

public class GSPluginFragment extends Fragment {

	private String plugin;
	private GSPluginListener pluginListener;

	public static GSPluginFragment newInstance(String plugin, GSObject params) {
		GSPluginFragment fragment = new GSPluginFragment();
		fragment.plugin = plugin;
		return fragment;
	}

	public void setPluginListener(GSPluginListener listener) {
		pluginListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (pluginListener != null) {
			GSObject error = new GSObject();
			error.put("errorCode", String.valueOf(GSAPI.ERROR_NOT_AVAILABLE));
			error.put("errorMessage", "plugin not available: " + plugin);
			pluginListener.onError(this, error);
		}
	}
}
