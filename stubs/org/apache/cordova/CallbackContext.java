// Stand-in for Apache Cordova's CallbackContext (not the real Cordova): a plain stand-in written for this
// project. Instead of a web view it keeps the results it is sent in `results`; a host may subclass it and
// override sendPluginResult. As in Cordova, once a result without keepCallback is sent, later ones are dropped.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class CallbackContext {

	final String callbackId;
	boolean finished = false;
	public final List<PluginResult> results = new ArrayList<PluginResult>();

	public CallbackContext(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void sendPluginResult(PluginResult pluginResult) {
		synchronized (this) {
			if (finished)
				return;
			finished = !pluginResult.keepCallback;
			results.add(pluginResult);
		}
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
