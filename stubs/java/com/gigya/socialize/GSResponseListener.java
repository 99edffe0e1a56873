// Stand-in for the sign-in service SDK's GSResponseListener (com.gigya.socialize), which no Maven registry
// serves: told the outcome of a request on the main thread.
package com.gigya.socialize;

public interface GSResponseListener {

	void onGSResponse(String method, GSResponse response, Object context);
}
