// Stand-in for Apache Cordova's PluginResult (not the real Cordova): a plain stand-in written for this
// project: a status, a string message and whether the callback is kept for more results.
package org.apache.cordova;

public class PluginResult {

	public enum Status { OK, ERROR }

	public final Status status;
	public final String message;
	public boolean keepCallback = false;

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public void setKeepCallback(boolean b) {
		keepCallback = b;
	}
}
