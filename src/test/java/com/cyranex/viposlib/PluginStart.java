/*
 * Runnable example rather than a check: it sets up the plug-in the same way CordovaHost does, runs
 * a list of actions in order and prints each action, what execute returns and every result sent to
 * its callback. The order onStart, then the actions, then onStop matches the plug-in's life in an
 * app. It has no assertions, so it only fails if a call throws.
 */
package com.cyranex.viposlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Start example: does Cordova's part for the plug-in and prints what each callback receives.
 * mvn -q test -Dtest=PluginStart [-Dactions='init;toast,Hello;purchase,0,p'] (actions split by ';', args by ',')
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStart {

	@Test
	public void start() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CyranexLib lib = new CyranexLib();
		lib.initialize(new CordovaInterface() {
			public Activity getActivity() { return activity; }
			public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
				activity.startActivityForResult(intent, requestCode);
			}
		}, null);
		lib.onStart();
		// The default list ends with "nothing" to show execute answering false for an unknown
		// action. Actions are split on ";" and arguments on ",", so an argument cannot itself
		// contain a comma.
		for (String a : System.getProperty("actions", "init;toast,Hello;friend,Anna;billing,key;purchase,0,p;sms,5550100,Hi;nothing").split(";")) {
			String[] p = a.split(",");
			// Prints each result before passing it on, so results sent later, such as events, are
			// printed too.
			CallbackContext cb = new CallbackContext(p[0]) {
				public void sendPluginResult(PluginResult r) {
					System.out.println("  " + getCallbackId() + " <- " + r.status + " " + r.message);
					super.sendPluginResult(r);
				}
			};
			System.out.println("> " + a);
			System.out.println("  execute answers " + lib.execute(p[0], new JSONArray(Arrays.asList(p).subList(1, p.length)), cb));
			// Runs posted main-thread work so each action's results print before the next action
			// starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
		lib.onStop();
	}
}
