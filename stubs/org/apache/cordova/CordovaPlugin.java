// Stand-in for Apache Cordova's CordovaPlugin (not the real Cordova): a plain stand-in written for this
// project with only the members the plug-in uses. The host calls initialize, execute and the lifecycle methods.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaInterface cordova;

	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
	}

	// false: the action is not known
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
