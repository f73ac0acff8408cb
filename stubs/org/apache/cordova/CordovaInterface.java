// Stand-in for Apache Cordova's CordovaInterface (not the real Cordova): a plain stand-in written for this
// project with only the members the plug-in calls. The host (a test or example) implements it over an Activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	Activity getActivity();

	// the result is to be handed back to plugin.onActivityResult
	void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
