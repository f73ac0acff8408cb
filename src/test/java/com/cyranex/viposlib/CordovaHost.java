/*
 * Base class for the plug-in tests. JUnit runs setUp before each test, so every test gets a fresh
 * activity, a fresh plug-in and a fresh events callback. Subclasses drive actions through run,
 * which also flushes main-thread work.
 */
package com.cyranex.viposlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Cordova's part for the plug-in tests: an Activity, a CordovaInterface over it, CyranexLib started and init run. */
abstract class CordovaHost {

	Activity activity;
	CyranexLib lib;
	/**
	 * Receives the init answer and every event the plug-in pushes afterwards, so tests read their
	 * latest entries from its results.
	 */
	final CallbackContext events = new CallbackContext("events");

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		lib = new CyranexLib();
		lib.initialize(new CordovaInterface() {
			public Activity getActivity() { return activity; }
			// Forwards to the real activity so Robolectric records the intent and request code,
			// which tests read back with getNextStartedActivityForResult.
			public void startActivityForResult(CordovaPlugin p, Intent i, int code) { activity.startActivityForResult(i, code); }
		}, null);
		lib.onStart();
		run("init", events);
	}

	CallbackContext run(String action, CallbackContext cb, String... args) throws Exception {
		// Fails the test if execute rejects the action, so tests that expect false call
		// lib.execute directly.
		assertTrue(lib.execute(action, new JSONArray(args), cb));
		// Runs the work posted to the main looper, so the callback already holds its results when
		// run returns.
		shadowOf(Looper.getMainLooper()).idle();
		return cb;
	}
}
