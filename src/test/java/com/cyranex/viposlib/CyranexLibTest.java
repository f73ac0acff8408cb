/*
 * Robolectric tests that drive the plug-in only through execute, the way Cordova calls it, on the
 * activity and events channel that CordovaHost prepares before each test. They cover the init
 * answer and phone-state events, billing refused without a client, and downloads polled against a
 * local HTTP server. They also cover share, video and SMS intents, contact and picker answers fed
 * back through onActivityResult, the screenshot file, the friends list, toasts, the keep-screen-on
 * flag, and AES decryption of hex input. Helpers wrap a single call's first answer, the latest
 * event and a phone-state broadcast.
 */
package com.cyranex.viposlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Jobs 17, 18, 23, 24, 25 through CyranexLib.execute, as Cordova calls it. */
@RunWith(RobolectricTestRunner.class)
public class CyranexLibTest extends CordovaHost {

	/**
	 * Uses a fresh callback named after the action and returns the message of its first result, so
	 * it expects execute to have answered at least once.
	 */
	String answer(String action, String... args) throws Exception {
		return run(action, new CallbackContext(action), args).results.get(0).message;
	}

	/**
	 * The newest event pushed on the shared init channel.
	 */
	String lastEvent() {
		return events.results.get(events.results.size() - 1).message;
	}

	/**
	 * Sends the system phone-state broadcast with the "state" extra, then flushes the main looper
	 * so the plug-in's receiver has handled it before the next assert.
	 */
	void phoneState(String state) {
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// job 17
	@Test
	public void initKeepsEventChannelForPhoneStates() throws Exception {
		// The first event is the init answer: the default locale's language and the device model
		// joined by "<:>".
		assertEquals(Locale.getDefault().getLanguage() + "<:>" + Build.MODEL, events.results.get(0).message);
		// keepCallback keeps the channel open, so the later phone-state events can arrive on this
		// same callback.
		assertTrue(events.results.get(0).keepCallback);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// RINGING maps to event "2" and IDLE to "1".
		assertEquals("2", lastEvent());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals("1", lastEvent());

		lib.onStop();
		shadowOf(Looper.getMainLooper()).idle();
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// After onStop, OFFHOOK adds nothing: the count stays at 3, the init answer plus the two
		// phone-state events.
		assertEquals(3, events.results.size());

		// An unknown action is answered with false from execute rather than an error result.
		assertFalse(lib.execute("nothing", new JSONArray(), new CallbackContext("x")));
	}

	// job 18: the key check stays in force, so no client, the error state, and an unpaid purchase refused
	@Test
	public void billingWithKeyReportsErrorAndPurchaseRefused() throws Exception {
		// With a key given, no billing client is made and the latest event starts with
		// "-1<:>0<:>".
		run("billing", new CallbackContext("billing"), "a key given here");
		assertNull(BillingHelper.billing);
		assertTrue(lastEvent().startsWith("-1<:>0<:>"));
		// The purchase action answers "false" while no client exists.
		assertEquals("false", answer("purchase", "0", "payload"));
		run("billingEnd", new CallbackContext("end"));
		assertNull(BillingHelper.billing);
	}

	// job 23: a large file is followed to 101 and fetched once, a small one skipped, a running one cancelled
	@Test
	public void downloadKeepsLargeSkipsSmallAndCancels() throws Exception {
		// Holds the "/slow" response halfway until the test releases it, so the cancel can arrive
		// while that download is still running.
		final CountDownLatch hold = new CountDownLatch(1);
		// 600000 bytes filled with i mod 251, a pattern that makes any misplaced or missing byte
		// fail the final array comparison.
		final byte[] served = new byte[600000];
		for (int i = 0; i < served.length; i++)
			served[i] = (byte) (i % 251);
		// Counts requests per path, so the test can check that each file was fetched only once.
		final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.merge(path, 1, Integer::sum);
			// "/small" serves 1000 bytes and every other path serves all 600000.
			int size = path.equals("/small") ? 1000 : served.length;
			// A length of 0 makes the JDK server send no Content-Length and use chunked transfer,
			// which is the "/chunked" case.
			ex.sendResponseHeaders(200, path.equals("/chunked") ? 0 : size);
			OutputStream out = ex.getResponseBody();
			// Sends the first 100000 bytes, or the whole body when it is smaller, and flushes them
			// so the client sees progress before the rest arrives.
			out.write(served, 0, 100000 < size ? 100000 : size);
			out.flush();
			if (path.equals("/slow"))
				try { hold.await(); } catch (InterruptedException e) { }
			// Only bodies above 100000 bytes have a remainder: 600000 − 100000 = 500000 more
			// bytes.
			if (size > 100000)
				out.write(served, 100000, size - 100000);
			ex.close();
		});
		server.start();
		// Port 0 in create lets the system choose a free port, which is read back here to build
		// the URLs.
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String dir = activity.getCacheDir().getPath();
		// A missing file name must answer ERROR and leave no download marked as running.
		try {
			// no file name: an error, and no download is left marked as running
			assertEquals(PluginResult.Status.ERROR,
					run("download", new CallbackContext("bad"), base + "/large", dir).results.get(0).status);

			// a page polls with the same arguments: rising progress, then 101, and the file fetched once
			int progress = 0;
			// Polls at most 200 times with 20 ms pauses, which is about four seconds, and stops as
			// soon as progress reaches 101.
			for (int i = 0; i < 200 && progress < 101; i++) {
				// Repeating the same arguments reports the running download's progress instead of
				// starting a second one.
				int next = Integer.parseInt(answer("download", base + "/large", dir, "large.bin"));
				// Progress must never drop between two polls.
				assertTrue(next >= progress);
				progress = next;
				Thread.sleep(20);
			}
			assertEquals(101, progress);
			// Once the file is done, asking again still answers "101", and the request count below
			// shows it was not fetched again.
			assertEquals("101", answer("download", base + "/large", dir, "large.bin"));
			assertEquals(1, (int) requests.get("/large"));
			// The saved file must equal the served bytes exactly.
			assertArrayEquals(served, Files.readAllBytes(new File(dir, "large.bin").toPath()));

			// another file after it starts; under 500000 bytes it is skipped
			assertEquals("0", answer("download", base + "/small", dir, "small.bin"));
			waitDownload();
			assertEquals(1, (int) requests.get("/small"));
			// At 1000 bytes the file is under the 500000-byte limit, so it is requested once but
			// not kept.
			assertFalse(new File(dir, "small.bin").exists());

			// a server that sends no length: the file is kept
			answer("download", base + "/chunked", dir, "chunked.bin");
			waitDownload();
			// With no length sent, the size is not known in advance, yet the full 600000 bytes are
			// kept and the answer is "101".
			assertEquals("101", answer("download", base + "/chunked", dir, "chunked.bin"));
			assertArrayEquals(served, Files.readAllBytes(new File(dir, "chunked.bin").toPath()));

			answer("download", base + "/slow", dir, "slow.bin");
			// The cancel arrives while the server is still holding "/slow" after its first 100000
			// bytes.
			run("cancelDownload", new CallbackContext("cancel"));
			assertTrue(lib.skipDownload);
			// Releases the server so the cancelled transfer can end and the download flag can
			// clear.
			hold.countDown();
			waitDownload();
			assertFalse(new File(dir, "slow.bin").exists());
			// After the cancel, no partial file remains and the shared progress is back at 0.
			assertEquals(0, CyranexLib.downloadProgress);
		} finally {
			// Releases a handler still blocked on "/slow" if an earlier assertion failed; counting
			// down an already open latch has no effect.
			hold.countDown();
			server.stop(0);
		}
	}

	/**
	 * Waits up to 100 × 50 ms, which is five seconds, for the background download to clear its
	 * running flag, and fails if it is still set.
	 */
	void waitDownload() throws Exception {
		for (int i = 0; i < 100 && lib.downloading; i++)
			Thread.sleep(50);
		assertFalse(lib.downloading);
	}

	// job 24: e-mail, share an image, video, sms
	@Test
	public void shareIntentsAndSms() throws Exception {
		// Arguments are recipient, subject and text, and the activity is expected to start an
		// ACTION_SEND intent carrying all three.
		run("email", new CallbackContext("email"), "ann@example.com", "Hello", "Text");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "ann@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Arguments are file path, recipient, subject and chooser title, and the share intent is
		// wrapped in a chooser that carries that title.
		run("shareImage", new CallbackContext("share"), "/sdcard/a.jpg", "ann@example.com", "Look", "Share with");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The path is turned into a file URI for EXTRA_STREAM, and the type is set to JPEG.
		assertEquals(Uri.fromFile(new File("/sdcard/a.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Look", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("image/jpeg", share.getType());

		run("video", new CallbackContext("video"), "http://127.0.0.1:1/v.mp4");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://127.0.0.1:1/v.mp4", video.getDataString());
		assertEquals("video/*", video.getType());

		// The SMS action answers "sent", and the shadow SmsManager records the number and text.
		assertEquals("sent", answer("sms", "5550100", "Hi"));
		assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Hi", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	// job 24: a contact's phone through onActivityResult; a cancel answers the error
	@Test
	public void pickContactAnswersPhoneOrCancel() throws Exception {
		// The row's id, "7", is appended to the contacts URI to form the URI that the result
		// intent returns.
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME));
		row.setResults(new Object[][] { { "7", "1", "Ann" } });
		RoboCursor phone = new RoboCursor();
		phone.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DATA));
		phone.setResults(new Object[][] { { "5550100" } });
		// The resolver answers the contact URI with a row that has a phone number, and the phone
		// URI with a single number.
		shadowOf(activity.getContentResolver()).setCursor(contact, row);
		shadowOf(activity.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);

		CallbackContext cb = run("pickContact", new CallbackContext("pick"));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// Feeds the pick result back under the request code that was started, as Cordova would
		// after the picker closes.
		lib.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(contact));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PluginResult.Status.OK, cb.results.get(0).status);
		assertEquals("5550100", cb.results.get(0).message);

		cb = run("pickContact", new CallbackContext("pick2"));
		// RESULT_CANCELED with null data answers the pending callback with ERROR.
		lib.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PluginResult.Status.ERROR, cb.results.get(0).status);
	}

	// job 21 through the plug-in: the picker started for a result answers its value, or the error when cancelled
	@Test
	public void pickersAnswerTheirValueOrCancel() throws Exception {
		// Arguments are kind, title, submit label, cancel label, whole number and fraction; with
		// "37" and "5" the answer becomes "37.05".
		CallbackContext cb = run("numberPicker", new CallbackContext("number"), "4", "Temperature", "OK", "Cancel", "37", "5");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CyranexNumberPicker.class.getName(), started.intent.getComponent().getClassName());
		// Builds the picker activity from the started intent, so it reads the same extras the
		// plug-in put in.
		Activity picker = Robolectric.buildActivity(CyranexNumberPicker.class, started.intent).setup().get();
		picker.findViewById(com.calendaa.ovulation.R.id.picker11_submit).performClick();
		// Passes the picker's own result code and intent back, so the answer depends on what the
		// picker actually returned.
		lib.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("37.05", cb.results.get(0).message);

		cb = run("wheelPicker", new CallbackContext("wheel"), "4", "Temperature", "OK", "Cancel", "37", "5");
		started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CyranexPicker.class.getName(), started.intent.getComponent().getClassName());
		picker = Robolectric.buildActivity(CyranexPicker.class, started.intent).setup().get();
		// Cancelling the wheel picker makes the plug-in answer ERROR.
		picker.findViewById(com.calendaa.ovulation.R.id.picker_cancel).performClick();
		lib.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PluginResult.Status.ERROR, cb.results.get(0).status);
	}

	// job 24: screenshot saved as JPEG, friend, toast, keep the screen on
	@Test
	public void screenshotFriendToastKeepScreenOn() throws Exception {
		run("screenshot", new CallbackContext("shot"), "shots");
		// The argument names a folder under external storage, and the image is written there as
		// screenshot.jpg.
		File shot = new File(Environment.getExternalStorageDirectory(), "shots/screenshot.jpg");
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(shot)) { in.read(head); }
		// The bytes FF D8 are the JPEG start-of-image marker.
		assertArrayEquals(new byte[] { (byte)0xFF, (byte)0xD8 }, head);

		run("friend", new CallbackContext("friend"), "Ann");
		run("friend", new CallbackContext("friend"), "An");
		run("friend", new CallbackContext("friend"), "Ann");
		// The repeated name is not appended again, and the names stay in the order they were first
		// added, joined by commas.
		assertEquals("Ann,An", CyranexUtil.getAlarmData(activity, "myfriends"));
		run("toast", new CallbackContext("toast"), "Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		run("keepScreenOn", new CallbackContext("screen"));
		// The keepScreenOn action sets FLAG_KEEP_SCREEN_ON on the activity window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	// job 25: the billing key's decryption, IV block then cipher text in hex
	@Test
	public void decryptAesRoundTripAndWrongKey() throws Exception {
		// A 16-byte IV, and a 16-byte key below, which selects AES-128.
		byte[] iv = "0011223344556677".getBytes();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("key-made-by-test".getBytes(), "AES"), new IvParameterSpec(iv));
		byte[] enc = c.doFinal("plain text".getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		// Each byte is written as two uppercase hex digits, the IV first and then the cipher text,
		// which is the input layout decryptAes reads.
		for (byte b : iv) hex.append(String.format("%02X", b));
		for (byte b : enc) hex.append(String.format("%02X", b));

		assertEquals("plain text", AesCrypto.decryptAes(hex.toString(), "key-made-by-test"));
		// Clears the static error so the next assertion only sees an error set by the wrong-key
		// call.
		AesCrypto.lastError = null;
		// A wrong key returns null and records an error instead of throwing.
		assertNull(AesCrypto.decryptAes(hex.toString(), "another-test-key"));
		assertNotNull(AesCrypto.lastError);
	}
}
