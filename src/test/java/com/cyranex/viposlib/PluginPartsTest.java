/*
 * Robolectric tests for the plug-in's banner and interstitial ads, the alarms and their reminder
 * notifications, billing both behind and without the key, and the web child view. They run on
 * CordovaHost's shared activity and events channel. Helpers give a one-argument run with a fresh
 * callback, an event counted back from the newest, and the newest child of the activity's content
 * view, where the banner and web view are added.
 */
package com.cyranex.viposlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyranex.viposlib.billing.BillingClient;
import com.google.android.gms.ads.AdView;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Jobs 18 (billing behind the key), 19 (ads), 20 (alarms), 22 (web child view) through CyranexLib's actions. */
@RunWith(RobolectricTestRunner.class)
public class PluginPartsTest extends CordovaHost {

	CallbackContext run(String action, String... args) throws Exception {
		return run(action, new CallbackContext("cb"), args);
	}

	/**
	 * An index of 0 is the newest event, 1 the one before it, and so on.
	 */
	String event(int fromEnd) {
		return events.results.get(events.results.size() - 1 - fromEnd).message;
	}

	ViewGroup content() {
		return (ViewGroup)activity.findViewById(android.R.id.content);
	}

	View lastChild() {
		return content().getChildAt(content().getChildCount() - 1);
	}

	@Test
	public void bannerAndInterstitial() throws Exception {
		run("banner");
		// The banner is added as the newest child of the content view.
		assertTrue(lastChild() instanceof AdView);

		run("interstitial");
		// Loading the interstitial does not show it; only showInterstitial does.
		assertFalse(lib.adsLib.AdMobInter.wasShown());
		run("showInterstitial");
		assertTrue(lib.adsLib.AdMobInter.wasShown());
	}

	@Test
	public void alarmSetFiresCancelledAndSetAgainAfterBoot() throws Exception {
		// One minute ahead, so the alarm is still pending when it is read back.
		long time = System.currentTimeMillis() + 60000;
		run("alarm", "7", "Pill", "0", String.valueOf(time), "Reminder", "Take the pill");
		ShadowAlarmManager am = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertEquals(time, alarm.triggerAtTime);
		// The six arguments are stored joined by "<>" under the alarm id, and that stored line is
		// what the reboot test below depends on.
		assertEquals("7<>Pill<>0<>" + time + "<>Reminder<>Take the pill",
				activity.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE).getString("7", null));

		// Firing the alarm's PendingIntent posts a notification with the given title and text.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Reminder", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Take the pill", n.extras.getString(Notification.EXTRA_TEXT));

		((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation); // as a boot does
		assertNull(am.peekNextScheduledAlarm());
		// The boot broadcast schedules the alarm again from the stored line, with the same trigger
		// time.
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(time, am.peekNextScheduledAlarm().triggerAtTime);

		// cancelAlarm removes both the scheduled alarm and its stored line.
		run("cancelAlarm", "7");
		assertTrue(am.getScheduledAlarms().isEmpty());
		assertNull(activity.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE).getString("7", null));
	}

	@Test
	public void billingKeyCheckedThenUnpaidFlowBehindIt() throws Exception {
		run("billing", "any key");
		// Any key given leaves the client null and pushes an event starting with "-1<:>0<:>".
		assertNull(BillingHelper.billing);
		assertTrue(event(0).startsWith("-1<:>0<:>"));

		// behind the key: a client made by the test's own call, set up as BillingHelper.init would
		BillingHelper.billing = new BillingClient(activity, "test");
		// Setup pushes three events: a line for each of the two products, then a line that lists
		// both.
		BillingHelper.billing.startSetup(new BillingSetupListener("payload"));
		assertEquals("1<:>100<:><:>0<:>com_lanretia_ovulationcalendar_stopads", event(2));
		assertEquals("1<:>101<:><:>0<:>com_lanretia_ovulationcalendar_pro", event(1));
		assertEquals("com_lanretia_ovulationcalendar_stopads<:><:>com_lanretia_ovulationcalendar_pro<:><:>", event(0));

		// The purchase is accepted with "true", but nothing has been paid, so the event starts
		// with "0<:>100<:>".
		assertEquals("true", run("purchase", "0", "p").results.get(0).message);
		assertTrue(event(0).startsWith("0<:>100<:>"));

		// Marks the next purchase of the second product as paid, so buying index 1 pushes the same
		// line that setup reported for that product.
		BillingClient.payNextPurchase("com_lanretia_ovulationcalendar_pro");
		run("purchase", "1", "p");
		assertEquals("1<:>101<:><:>0<:>com_lanretia_ovulationcalendar_pro", event(0));

		run("billingEnd");
		assertNull(BillingHelper.billing);
		// The flag is static, so it is reset here to keep it from carrying into later tests.
		BillingHelper.ready = false;
	}

	@Test
	public void webChildViewLoadsReloadsAndCloses() throws Exception {
		run("web", "Help", "http://127.0.0.1:1/help");
		ChildView child = (ChildView)lastChild();
		// The view is added to the content view and loads the given URL in its WebView.
		assertEquals("http://127.0.0.1:1/help", shadowOf(child.webView).getLastLoadedUrl());

		// loadUrl and reload act on the open child view, not on a new one.
		run("loadUrl", "http://127.0.0.1:1/faq");
		assertEquals("http://127.0.0.1:1/faq", shadowOf(child.webView).getLastLoadedUrl());
		run("reload");
		assertEquals(1, shadowOf(child.webView).getReloadInvocations());

		run("closeWeb");
		// closeWeb removes the child view from the content view.
		assertFalse(lastChild() instanceof ChildView);
	}

	@Test
	public void webErrorTextAndVideoLinks() throws Exception {
		run("web", "Help", "http://127.0.0.1:1/help");
		ChildView child = (ChildView)lastChild();
		WebViewClient client = shadowOf(child.webView).getWebViewClient();

		// An ordinary page returns false, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(child.webView, "http://127.0.0.1:1/page"));
		String[] videos = { "http://127.0.0.1:1/a.mp4", "http://127.0.0.1:1/vimeo.com/5" };
		for (String url : videos) {
			// A ".mp4" URL or a URL naming the video host is handled by the plug-in, which opens
			// it with ACTION_VIEW.
			assertTrue(client.shouldOverrideUrlLoading(child.webView, url));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(url, started.getDataString());
		}

		client.onReceivedError(child.webView, -2, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/help");
		// A load error replaces the container's contents with a single TextView that shows the
		// error description.
		assertEquals(1, child.container.getChildCount());
		assertEquals("net::ERR_CONNECTION_REFUSED", ((TextView)child.container.getChildAt(0)).getText().toString());
	}
}
