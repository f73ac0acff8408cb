/*
 * Bridges JavaScript calls to native features. execute maps each action name to a runnable posted
 * on the activity's UI thread, and that runnable calls back into a method here, so most actions
 * return before their work runs. The "init" callback becomes eventCallback, a kept channel for
 * phone state, billing and product events. Contact and number pickers store their callback in
 * resultCallback and answer it from onActivityResult. Apart from errors, only sms and download
 * answer inside execute itself.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * The Cordova plug-in. execute posts each action to the UI thread through a runnable; results go to the
 * action's callback, events (phone state, billing) to the callback kept by init.
 */
public class CyranexLib extends CordovaPlugin {

	/**
	 * Request codes for startActivityForResult; onActivityResult drops any other code once billing
	 * has had the first look.
	 */
	static final int PICK_CONTACT = 201;
	static final int PICK_NUMBER = 202;

	/**
	 * Static, so the value outlives this plug-in instance; every download call reports it.
	 */
	static int downloadProgress = 0;

	AdsLib adsLib = null;
	int lastState = 0;
	/**
	 * Set true by cancelDownload; false again on each new download start.
	 */
	boolean skipDownload = false;
	boolean downloading = false;
	/**
	 * The three download arguments joined by newlines, used to spot a repeat of a finished
	 * download.
	 */
	String downloadTarget = null;

	CallbackContext eventCallback = null;
	/**
	 * Holds one pending callback. A second picker or contact request made before the first returns
	 * replaces it, and the first callback then never gets an answer.
	 */
	CallbackContext resultCallback = null;
	PhoneStateReceiver phoneReceiver = null;
	/**
	 * Set by openWeb and cleared by closeWeb; loadUrl and refresh act on it.
	 */
	ChildView childView = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Posted rather than run here, so adsLib stays null until the UI thread gets to it.
		cordova.getActivity().runOnUiThread(new LibBootstrapRunnable(this));
	}

	@Override
	public void onStart() {
		cordova.getActivity().runOnUiThread(new LibStartRunnable(this));
	}

	@Override
	public void onStop() {
		cordova.getActivity().runOnUiThread(new LibStopRunnable(this));
	}

	/**
	 * Returning false tells Cordova the action is unknown. Every other path returns true, and an
	 * exception reaches JavaScript as an error carrying the exception text.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

		try {

			Activity activity = cordova.getActivity();

			if (action.equals("init")) {
				activity.runOnUiThread(new InitCallbackRunnable(this, callbackContext));
			} else if (action.equals("billing")) {
				activity.runOnUiThread(new LibKeyRunnable(this, args.getString(0)));
			} else if (action.equals("purchase")) {
				activity.runOnUiThread(new CyranexThreeArgRunnable(this, args.getString(0), args.getString(1), callbackContext));
			} else if (action.equals("billingEnd")) {
				activity.runOnUiThread(new CyranexNoArgFRunnable(this));
			} else if (action.equals("banner")) {
				activity.runOnUiThread(new AdMobShowRunnable(this, activity));
			} else if (action.equals("interstitial")) {
				activity.runOnUiThread(new AdMobInterstitialInitRunnable(this, activity));
			} else if (action.equals("showInterstitial")) {
				activity.runOnUiThread(new AdMobInterstitialRunRunnable(this));
			} else if (action.equals("alarm")) {
				// Argument order is id, ticker, repeat, time, title, subtitle, as setAlarm
				// expects.
				activity.runOnUiThread(new AlarmRunnable(this, args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5)));
			} else if (action.equals("cancelAlarm")) {
				activity.runOnUiThread(new CancelAlarmRunnable(this, args.getString(0)));
			} else if (action.equals("video")) {
				activity.runOnUiThread(new VideoRunnable(this, args.getString(0)));
			} else if (action.equals("friend")) {
				activity.runOnUiThread(new FriendRunnable(this, args.getString(0)));
			} else if (action.equals("screenshot")) {
				activity.runOnUiThread(new ScreenshotRunnable(this, args.getString(0)));
			} else if (action.equals("shareImage")) {
				activity.runOnUiThread(new ShareImageRunnable(this, args.getString(0), args.getString(1), args.getString(2), args.getString(3)));
			} else if (action.equals("email")) {
				activity.runOnUiThread(new EmailRunnable(this, args.getString(0), args.getString(1), args.getString(2)));
			} else if (action.equals("sms")) {
				// Tries to send directly first, then to open a composer; the reply is "sent" or
				// "composer", depending on which worked, or an error if both fail.
				if (CyranexUtil.sendSms(args.getString(0), args.getString(1)))
					callbackContext.success("sent");
				else if (CyranexUtil.openSmsComposer(activity, args.getString(0), args.getString(1)))
					callbackContext.success("composer");
				else
					callbackContext.error("sms failed");
			} else if (action.equals("pickContact")) {
				activity.runOnUiThread(new PickContactRunnable(this, callbackContext));
			} else if (action.equals("numberPicker") || action.equals("wheelPicker")) {
				// Both picker activities get the same six extras: range selector, title, the two
				// button labels, and the starting number and fraction.
				Intent intent = new Intent(activity, action.equals("numberPicker") ? CyranexNumberPicker.class : CyranexPicker.class);
				intent.putExtra("which", args.getString(0));
				intent.putExtra("title", args.getString(1));
				intent.putExtra("yes", args.getString(2));
				intent.putExtra("no", args.getString(3));
				intent.putExtra("number", args.getString(4));
				intent.putExtra("fraction", args.getString(5));
				// Stored before the activity starts, so onActivityResult finds it.
				resultCallback = callbackContext;
				cordova.startActivityForResult(this, intent, PICK_NUMBER);
			} else if (action.equals("toast")) {
				activity.runOnUiThread(new LibTextRunnable(this, args.getString(0)));
			} else if (action.equals("keepScreenOn")) {
				activity.runOnUiThread(new KeepScreenOnRunnable(this, activity));
			} else if (action.equals("web")) {
				// Only the callback id is passed on, and openWeb does not answer it.
				activity.runOnUiThread(new OpenWebRunnable(this, args.getString(0), args.getString(1), callbackContext.getCallbackId()));
			} else if (action.equals("loadUrl")) {
				activity.runOnUiThread(new LibUrlRunnable(this, args.getString(0)));
			} else if (action.equals("reload")) {
				activity.runOnUiThread(new LibRefreshRunnable(this));
			} else if (action.equals("closeWeb")) {
				activity.runOnUiThread(new CloseWebRunnable(this));
			} else if (action.equals("download")) {
				// For example, arguments "a", "b" and "c" give "a\nb\nc".
				String target = args.getString(0) + "\n" + args.getString(1) + "\n" + args.getString(2);
				// A new task starts only when none is running and this target has not already
				// reached progress 101. Otherwise, for example on a repeated call during a
				// download, no second task starts and the call only reports progress.
				if (! downloading && ! (downloadProgress == 101 && target.equals(downloadTarget))) {
					downloading = true;
					skipDownload = false;
					downloadProgress = 0;
					downloadTarget = target;
					new DownloadTask(this).execute(args.getString(0), args.getString(1), args.getString(2));
				}
				// Answers at once with the current progress as text, whether or not a task was
				// started.
				callbackContext.success(String.valueOf(CyranexLib.downloadProgress));
			} else if (action.equals("cancelDownload")) {
				// Only raises the skip flag; nothing here stops the task directly.
				activity.runOnUiThread(new SkipDownloadRunnable(this, true));
			} else {
				return false;
			}

			return true;

		} catch (Exception e) {
			callbackContext.error(e.toString());
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		try {

			// Billing results are checked first; once billing claims one, the picker logic below
			// never sees it.
			if (BillingHelper.handleActivityResult(requestCode, resultCode, intent))
				return;

			if ((requestCode != PICK_CONTACT) && (requestCode != PICK_NUMBER))
				return;

			// Any non-OK result, such as the user backing out, fails the stored callback with
			// "cancelled".
			if (resultCode != Activity.RESULT_OK) {
				cordova.getActivity().runOnUiThread(new SendErrorRunnable(this, resultCallback, "cancelled"));
				return;
			}

			String value;

			// A contact result is turned into an address by CyranexUtil; the pickers return their
			// answer in the "data" extra.
			if (requestCode == PICK_CONTACT)
				value = CyranexUtil.getContactAddress(intent, cordova.getActivity());
			else
				value = intent.getStringExtra("data");

			cordova.getActivity().runOnUiThread(new SendReplyRunnable(this, value, resultCallback));

		} catch (Exception e) {
		}
	}

	void bootstrap() {
		try {
			adsLib = new AdsLib();
		} catch (Exception e) {
		}
	}

	void start() {
		try {
			phoneReceiver = new PhoneStateReceiver(this);
			// Registered on each onStart and removed by stop, so the receiver listens only between
			// start and stop.
			cordova.getActivity().registerReceiver(phoneReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		} catch (Exception e) {
		}
	}

	void stop() {
		try {
			if (phoneReceiver != null)
				cordova.getActivity().unregisterReceiver(phoneReceiver);
			// Cleared even when nothing was registered, so a repeated stop skips
			// unregisterReceiver.
			phoneReceiver = null;
		} catch (Exception e) {
		}
	}

	// the event channel: results sent on it keep the callback
	void sendEvent(String value) {
		try {
			PluginResult result = new PluginResult(PluginResult.Status.OK, value);
			result.setKeepCallback(true);
			// Before "init" has run, eventCallback is null; the resulting exception is swallowed
			// and the event is dropped.
			eventCallback.sendPluginResult(result);
		} catch (Exception e) {
		}
	}

	void runInitCallback(CyranexLib lib, CallbackContext callbackContext) {
		lib.eventCallback = callbackContext;
		// The first event is the language code and the device model joined by "<:>".
		lib.sendEvent(CyranexUtil.getLanguageCode() + "<:>" + CyranexUtil.getDeviceModel());
	}

	void onPhoneState(int code) {
		try {
			// Only the latest code is kept. If two codes arrive before the first posted runnable
			// runs, both runnables send the later code.
			lastState = code;
			cordova.getActivity().runOnUiThread(new PhoneStateRunnable(this));
		} catch (Exception e) {
		}
	}

	void sendPhoneState(int state) {
		sendEvent(String.valueOf(state));
	}

	// BillingHelper's listener calls; index is the product's, or -1
	void sendResult(int index, String value) {
		sendEvent(value);
	}

	void onProductsQueried(String pids) {
		sendEvent(pids);
	}

	void sendReply(CallbackContext callbackContext, String value) {
		try {
			callbackContext.success(value);
		} catch (Exception e) {
		}
	}

	void sendError(CallbackContext callbackContext, String value) {
		try {
			callbackContext.error(value);
		} catch (Exception e) {
		}
	}

	void handleKey(String key) {
		try {
			BillingHelper.init(cordova.getActivity(), key, this);
			// When init leaves BillingHelper.billing null, sendState(0) reports it straight away
			// instead of leaving the page waiting.
			if (BillingHelper.billing == null)
				BillingHelper.sendState(0);
		} catch (Exception e) {
		}
	}

	void processThree(String code, String payload, CallbackContext callbackContext) {
		try {
			// A code that is not an integer throws NumberFormatException, which is sent back as
			// the error text; otherwise the purchase result is sent as a string.
			callbackContext.success(String.valueOf(BillingHelper.startPurchase(Integer.parseInt(code), payload)));
		} catch (Exception e) {
			callbackContext.error(e.toString());
		}
	}

	void handleNoArgF() {
		BillingHelper.dispose();
	}

	void setAlarm(String id, String ticker, String repeat, String time, String title, String subtitle) {
		// Packs all six fields into one string; for example "a", "b", "c", "d", "e", "f" become
		// "a<>b<>c<>d<>e<>f".
		AlarmScheduler.scheduleAlarm(id + "<>" + ticker + "<>" + repeat + "<>" + time + "<>" + title + "<>" + subtitle, cordova.getActivity());
	}

	void cancelAlarm(String id) {
		AlarmScheduler.cancelAlarm(id, cordova.getActivity());
	}

	void openVideo(String url) {
		CyranexUtil.openVideoUrl(url, cordova.getActivity());
	}

	// no action of the plug-in posts CyranexMethodFRunnable; what it did is not known
	void handleF(String s) {
	}

	void addFriend(String name) {
		CyranexUtil.addFriend(cordova.getActivity(), name);
	}

	void saveScreenshot(String folder) {
		try {
			Bitmap bitmap = CyranexUtil.captureScreenshot(cordova.getActivity());
			// The file name is fixed, so every capture into the same folder targets the same path.
			CyranexUtil.saveBitmapAsJpeg(bitmap, CyranexUtil.getExternalStoragePath(folder) + "screenshot.jpg");
		} catch (Exception e) {
		}
	}

	void shareImage(String path, String to, String subject, String title) {
		// The single recipient is wrapped in a one-element array.
		CyranexUtil.shareImage(cordova.getActivity(), path, new String[] { to }, subject, title);
	}

	void sendEmail(String to, String subject, String text) {
		try {
			cordova.getActivity().startActivity(CyranexUtil.createEmailIntent(to, subject, text));
		} catch (Exception e) {
		}
	}

	void pickContact(CallbackContext callbackContext) {
		try {
			resultCallback = callbackContext;
			cordova.startActivityForResult(this, new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
		} catch (Exception e) {
		}
	}

	void showText(String text) {
		CyranexUtil.showToast(text, cordova.getActivity());
	}

	void openWeb(CyranexLib lib, String title, String url, String callbackId) {
		try {
			// Each call builds a new view. An earlier one stays on screen, but childView then
			// points only to the newest, so closeWeb removes only that one.
			lib.childView = new ChildView(cordova.getActivity(), title);
			lib.childView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	void loadUrl(String url) {
		try {
			childView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	void refresh() {
		try {
			childView.reload();
		} catch (Exception e) {
		}
	}

	void closeWeb() {
		try {
			childView.close();
			// With no open view, childView.close throws on null and the exception is swallowed,
			// leaving the field as it was.
			childView = null;
		} catch (Exception e) {
		}
	}

	void setSkipDownload(boolean flag) {
		skipDownload = flag;
	}
}
