/*
 * Static helpers shared by the chat screens, all using LadyChatApp.currentActivity as their
 * Context. They build the query-string pieces appended to server URLs (session id, uid, device and
 * locale data), read and write the "ladychat" shared preferences, and load, scale, rotate and
 * upload photos. They also show toasts, the keyboard and popups, and apply window transitions.
 * Static caches (base params, screen size, resources) live for the whole process, and nearly every
 * method swallows exceptions, returning null, 0, "" or false instead.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.UUID;

public final class ChatHelper
{
	/**
	 * Zero means not measured yet; getScreenWidth and getScreenHeight store the first positive
	 * reading and return it from then on, so a later rotation does not update it.
	 */
	protected static int screenWidth = 0;
	protected static int screenHeight = 0;
	/**
	 * Built once by getBaseParams and reused until resetParams sets it back to null.
	 */
	protected static String cachedParams = null;
	/**
	 * Empty until a server response supplies an id through setSessionId; until then
	 * getSessionParam yields just "&sid=".
	 */
	protected static String sessionId = "";
	protected static PopupWindow popupWindow = null;
	/**
	 * Gates both playClickSound and playNotificationSound; while false, neither makes any sound.
	 */
	protected static boolean soundEnabled = false;
	/**
	 * Once true, setThemeBackground stops trying to load a theme image for the rest of the
	 * process.
	 */
	protected static boolean themeFailed = false;
	protected static int themeId = 0;
	protected static android.content.res.Resources resources = null;
	protected static String packageName = null;
	// Scheme and host of the chat server, from the system property ladychat.server
	protected static final String serverUrl = System.getProperty("ladychat.server", "https://chat.example");
	/**
	 * Rotates by the given degrees over the region (0,0)-(w,h) of the source with filtering; if
	 * creating the bitmap throws, the unrotated source comes back instead.
	 */
	protected static Bitmap rotateAndCrop(Bitmap source, int degrees, int w, int h){
		try{
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
		}catch(Exception e){
			return source;
		}
	}
	/**
	 * Decodes the file and shrinks it to a width of at most 300 px, keeping the aspect ratio. For
	 * example, 1200x900 gives scale 4.0 and a result of 300x225. A missing or undecodable file
	 * makes getWidth throw, which returns null.
	 */
	protected static Bitmap loadScaledBitmap(String filepath, int degrees){
		try{
			Bitmap bitmap = BitmapFactory.decodeFile(filepath);
			getBitmapSize(bitmap);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			double scale = 1;
			if(w > 300){
				scale = (double)w / 300;
				w = 300;
				h = (int)Math.round(h / scale);
			}
			// Scale only exceeds 1 when the width was above 300, so narrower images are neither
			// copied nor resized.
			if(scale > 1){
				bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			}
			// The orientation from getImageOrientation is -1 on failure and 0 when upright, and
			// both skip rotation.
			if (degrees > 0)
				bitmap = rotateAndCrop(bitmap, degrees, w, h);
			return bitmap;
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Compresses at quality 100 into memory and wraps the bytes for uploading; returns null if
	 * compression throws.
	 */
	protected static ByteArrayInputStream bitmapToJpegStream(Bitmap bitmap){
		try{
			ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);
			return new ByteArrayInputStream(bitmapStream.toByteArray());
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Returns the uid saved under pref_uid, or creates one on first use. A random UUID without
	 * hyphens has 32 hex characters, and the first 20 are kept. This 20-character length is what
	 * NewMessageHandler checks before saving a uid sent by the server.
	 */
	protected static final String getOrCreateUid(){
		try{
			String uid = getPref("pref_uid");
			if(uid == null){
				uid = UUID.randomUUID().toString();
				uid = uid.replace("-", "");
				uid = uid.substring(0, 20);
				saveUid(uid);
			}
			return uid;
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * Looks up the MediaStore DATA column for the URI. An empty cursor makes getString throw, so
	 * the method returns null. The cursor is closed in every case.
	 */
	protected static String getFilePath(Uri uri){
		Cursor cursor = null;
		try{
			String[] column = { android.provider.MediaStore.Images.Media.DATA };
			cursor = LadyChatApp.currentActivity.getContentResolver().query(uri, column, null, null, null);
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(column[0]));
			return path;
		}catch(Exception e){
			return null;
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	protected static final void showToastById(int id){
		try{
			String idStr = LadyChatApp.currentActivity.getResources().getString(id);
			ChatHelper.showToast(idStr, false);
		}catch(Exception e){}
	}
	/**
	 * Must run before the activity sets its content, because requestFeature fails after that; any
	 * such failure is swallowed by the Throwable catch.
	 */
	protected static void setFullscreen(Activity activity){
		try{
			Window window = activity.getWindow();	 
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}catch(Throwable e){}
	}
	/**
	 * The new screen enters with slideinleft or slideinright while the old one stays put with
	 * hold.
	 */
	protected static void overrideSlideTransition(Activity activity, boolean left){
		try{
			int id2 = getResourceId("anim", "hold");
			int id1 = left ? getResourceId("anim", "slideinleft") : getResourceId("anim", "slideinright");
			activity.overridePendingTransition(id1, id2);
		}catch(Exception e){}
	}
	protected static void showView(android.view.View view){
		try{
			view.setVisibility(android.view.View.VISIBLE);
		}catch(Exception e){}
	}
	protected static void hideKeyboard(EditText input){
		try{
			final InputMethodManager imm = (InputMethodManager)LadyChatApp.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(input != null)
				try{
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
				catch (Throwable e) {}

		}catch(Exception e){}
	}
	/**
	 * Sets a theme_<themeId>.jpg file from external storage as the layout background. It does
	 * nothing when themeFailed is set, when themeId is 1, or when the file is missing.
	 */
	public static final void setThemeBackground(LinearLayout layout){
		try{
			//Themes
			if (!themeFailed && themeId != 1)
			{
				String photoPath = Environment.getExternalStorageDirectory().getPath() + "/com.lanretia.ovulationcalendar/theme_" + themeId + ".jpg";
				if (fileExists(photoPath))
				{
					android.content.res.Resources res = LadyChatApp.currentActivity.getResources();
					try
					{
						Bitmap bm = BitmapFactory.decodeFile(photoPath);
						// A malformed file decodes to null
						if (bm == null)
						{
							themeFailed = true;
							return;
						}
						BitmapDrawable bg = new BitmapDrawable(res, bm);
						layout.setBackground(bg);
					}
					catch (Throwable e)
					{
						//In case the image is malformed
						themeFailed = true;
					}
				}
			}
		}catch(Exception e){}
	}
	/**
	 * Sets only the top margin and zeroes the others. If the layout params are not
	 * LinearLayout.LayoutParams, the cast throws and nothing changes.
	 */
	protected static void setTopMargin(LinearLayout layout, int dp){
		try{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
			params.setMargins(0, dp, 0, 0);
			layout.setLayoutParams(params);
		}catch(Exception e){}
	}
	/**
	 * Gives the popup an empty drawable as its background; a null popup is ignored.
	 */
	protected static void setTransparentBackground(PopupWindow popupWindow){
		if (popupWindow != null)
		{
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	protected static final void saveUid(String uid){
		try{
			savePref("pref_uid", uid);
		}catch (Exception e) {}
	}
	/**
	 * Posts the bitmap as a multipart field "photo" with file name photo.jpg; the response goes to
	 * SilentUploadHandler and is ignored.
	 */
	protected static void uploadPhoto(String url, Bitmap bitmap){
		try{
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			ByteArrayInputStream stream = bitmapToJpegStream(bitmap);
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("photo", stream, "photo.jpg");
			client.post(url, params, new SilentUploadHandler());
		}catch(Exception e){}
	}
	/**
	 * Writes a string to the "ladychat" preferences with mode 0. The commit is synchronous, so a
	 * following getPref sees the new value.
	 */
	protected static final void savePref(String name, String value){
		try {
			SharedPreferences settings = LadyChatApp.currentActivity.getSharedPreferences("ladychat", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(name, value);
			editor.commit();
		}
		catch (Exception e) {}
	}
	protected static final void showToast(String msg, boolean longDuration){
		try{
			int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(LadyChatApp.currentActivity, msg, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			try
			{
				// A text toast has no view from Android 11 on
				toast.getView().setPadding(10, 10, 10, 10);
				int id = getResourceId("color", "color_toast");
				toast.getView().setBackgroundResource(id);
			}
			catch (Exception e) {}
			toast.show();
		}catch(Exception e){}
	}
	/**
	 * Always toasts check_connection. Unless the caller is fixing the connection, it also shows
	 * no_connection one second later through NoConnectionTask.
	 */
	protected static void showConnectionStatus(boolean onFixConnection){
		try{
			int msgId = getResourceId("string", "check_connection");
			showToastById(msgId);
			if(!onFixConnection){
				// new Handler() binds to the calling thread's Looper, so this call must come from
				// a thread that has one, such as the UI thread.
				Handler h = new Handler();
				h.postDelayed(new NoConnectionTask(), 1000);
			}
		}catch(Exception e){}
	}
	/**
	 * Returns the pixel byte count, or 0 on failure. Before API 12 this is row bytes times height;
	 * for example, 300x225 at 4 bytes per pixel gives 1200 * 225 = 270000.
	 */
	protected static int getBitmapSize(Bitmap bitmap){
		try{
			int byteCnt;
			if(Build.VERSION.SDK_INT < 12){
				byteCnt = bitmap.getRowBytes() * bitmap.getHeight();
			}
			else{
				byteCnt = bitmap.getByteCount();
			}
			return byteCnt;
		}catch(Exception e){
			return 0;
		}
	}
	/**
	 * Returns the MediaStore orientation in degrees, or -1 when the query does not return exactly
	 * one row or fails.
	 */
	public static int getImageOrientation(Uri imageUri){
		Cursor cursor = null;
		try{
			String[] columns = { MediaStore.Images.ImageColumns.ORIENTATION };
			cursor = LadyChatApp.currentActivity.getContentResolver().query(imageUri, columns, null, null, null);
			final int orientationColumnIndex = 0;

			if(cursor.getCount() != 1){
				return -1;
			}

			cursor.moveToFirst();
			return cursor.getInt(orientationColumnIndex);
		}catch(Exception e){
			return -1;
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	/**
	 * Loads package name and resources on first use. Returns 0 on any failure, and getIdentifier
	 * also gives 0 for a name it cannot find.
	 */
	protected static int getResourceId(String type, String name){
		try{
			if(resources == null)
				initResources();
			return resources.getIdentifier(name, type, packageName);
		}catch(Exception e){
			return 0;
		}
	}
	protected static final String getSessionId(){
		return sessionId;
	}
	/**
	 * Enters with zoomin while the old screen stays put with hold.
	 */
	protected static void overrideZoomInTransition(Activity activity){
		try{
			int id1 = getResourceId("anim", "zoomin");
			int id2 = getResourceId("anim", "hold");
			activity.overridePendingTransition(id1, id2);
		}catch(Exception e){}
	}
	/**
	 * This is the reverse of overrideSlideTransition: hold is the enter animation and the slide is
	 * the exit.
	 */
	protected static void overrideSlideBackTransition(Activity activity, boolean left){
		try{
			int id1 = getResourceId("anim", "hold");
			int id2 = left ? getResourceId("anim", "slideinleft") : getResourceId("anim", "slideinright");
			
			activity.overridePendingTransition(id1, id2);
		}catch(Exception e){}
	}
	protected static void hideView(android.view.View view){
		try{
		  view.setVisibility(android.view.View.GONE);
		}catch(Exception e){}
	}
	/**
	 * Waits 100 ms before asking for the keyboard, via ShowKeyboardTask, on the calling thread's
	 * Handler.
	 */
	protected static void showKeyboardDelayed(EditText input){
		try{
			new Handler().postDelayed(new ShowKeyboardTask(input), 100);
		}catch(Exception e){}
	  }
	protected static final void setSessionId(String id){
		sessionId = id;
	}
	/**
	 * Resolves a file path, reads its orientation, then scales and rotates it. A URI with no file
	 * path returns null. The inner catch takes Throwable, so an Error during decoding, such as
	 * running out of memory, also yields null.
	 */
	protected static Bitmap loadBitmapFromUri(Uri picUri){
		try{
			String path = getFilePath(picUri);
			if(path != null){
				int orientation = getImageOrientation(picUri);
				try{
					return loadScaledBitmap(path, orientation);
				}catch(Throwable e){
					return null;
				}
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}
	protected static final String getSessionParam(){
		try{
			return "&sid=" + sessionId;
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * Arguments are passed as (hold, zoomout), so the returning screen holds while the closing one
	 * zooms out.
	 */
	protected static void overrideZoomOutTransition(Activity activity){
		try{
			int id1 = getResourceId("anim", "zoomout");
			int id2 = getResourceId("anim", "hold");
			activity.overridePendingTransition(id2, id1);
		}catch(Exception e){}
	}
	protected static final boolean fileExists(String filepath){
		try{
			return new java.io.File(filepath).exists();
		}catch (Exception e) {
			return false;
		}
	}
	/**
	 * Uses the system ANDROID_ID, except when it equals one fixed value. In that case it falls
	 * back to a random UUID kept under pref_mobid; unlike the uid, this UUID keeps its hyphens and
	 * full 36 characters.
	 */
	protected static final String getDeviceId(){
		try{
			String devId = android.provider.Settings.Secure.getString(LadyChatApp.currentActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if(devId.equals("9774d56d682e549c")){
				devId = getPref("pref_mobid");
				if(devId == null){
					devId = UUID.randomUUID().toString();
					savePref("pref_mobid", devId);
				}
			}
			return devId;
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Returns null both for a missing key and when the preferences cannot be read.
	 */
	protected static final String getPref(String name){
		try {
			SharedPreferences settings = LadyChatApp.currentActivity.getSharedPreferences("ladychat", 0);
			return settings.getString(name, null);
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Builds the device part of every request once, in the form
	 * "&mobid=...&lang=...&locale=...&os=<SDK>&ver=40&pid=1", and caches it. If building throws,
	 * "" is returned and the next call tries again.
	 */
	protected static final String getBaseParams(){
		try{
			if(cachedParams == null){
				int osVersion = Build.VERSION.SDK_INT;
				String devId = getDeviceId();
				String locale = getLocaleName();
				String lang = getLanguage();
				cachedParams = "&mobid=" + Uri.encode(devId) + "&lang=" + Uri.encode(lang) + "&locale=" + Uri.encode(locale) + "&os=" + osVersion + "&ver=40&pid=" + 1;
			}
		}catch(Exception e){}
		return cachedParams != null ? cachedParams : "";
	}
	protected static final void removePref(String name){
		try {
			SharedPreferences settings = LadyChatApp.currentActivity.getSharedPreferences("ladychat", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(name);
			editor.commit();
		}
		catch (Exception e) {}
	}
	/**
	 * The session param comes first, so the result always starts with "&sid=" followed by the
	 * device params.
	 */
	protected static final String getAllParams(){
		return getSessionParam() + getBaseParams();
	}
	/**
	 * Takes epoch seconds as a string and shifts them one second earlier before formatting. For
	 * example, "100" becomes 99000 ms. Text that is not a number yields "".
	 */
	protected static String getRelativeTime(String relativeTime){
		try{
			return android.text.format.DateUtils.getRelativeTimeSpanString(Long.parseLong(relativeTime) * 1000 - 1000, System.currentTimeMillis(), 0, android.text.format.DateUtils.FORMAT_ABBREV_ALL).toString();
		}catch(Exception e){
			return "";
		}
	}
	protected static final void resetParams(){
		cachedParams = null;
	}
	/**
	 * Fires a GET request and discards the response through SilentRequestHandler.
	 */
	protected static void fetchUrl(String url){
		try{
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.get(url, new SilentRequestHandler());
		}catch(Exception e){}
	}
	/**
	 * Calling this creates and saves a uid the first time if none exists yet.
	 */
	protected static final String getUidParam(){
		try{
			return "&uid=" + Uri.encode(getOrCreateUid());
		}catch (Exception e) {
			return null;
		}
	}
	protected static void shareText(String text){
		try{
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, text);
			LadyChatApp.currentActivity.startActivity(Intent.createChooser(i, "Share"));
		}catch(Exception e){}
	}
	protected static final String getLanguage(){
		try {
			// Falls back to "en" only if reading the default locale throws.
			String lang = Locale.getDefault().getLanguage();
			if ("in".equals(lang))
			{
				//Bahasa Indonesia
				lang = "id";
			}
			return lang;
		} catch (Exception e) {
			return "en";
		}
	}
	/**
	 * Changes both the JVM default locale and the current activity's resource configuration, so
	 * strings loaded afterwards use the new language.
	 */
	protected static void setLocale(String lang){
		try{
			Locale newLocale = new Locale(lang);
		    Locale.setDefault(newLocale);
		    Configuration config = new Configuration();
		    config.locale = newLocale;
		    
		    android.content.res.Resources resources = LadyChatApp.currentActivity.getResources();
		    resources.updateConfiguration(config, resources.getDisplayMetrics());
		}catch(Exception e){}
	}
	protected static DisplayMetrics getDisplayMetrics(){
		try{
			WindowManager wm = (WindowManager) LadyChatApp.currentActivity.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics;
		}catch(Exception e){
			return null;
		}
	}
	protected static boolean isScreenOn(){
		try{
			PowerManager powerManager = (PowerManager) LadyChatApp.currentActivity.getSystemService(Context.POWER_SERVICE);
			return powerManager.isScreenOn();
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * A failed getDisplayMetrics returns null, which makes this return 0 and leaves the cache
	 * unset so the next call retries.
	 */
	protected static int getScreenWidth(){
		try{
			if(screenWidth > 0)
				return screenWidth;

			screenWidth = getDisplayMetrics().widthPixels;
			return screenWidth;
		}catch(Exception e){
			return 0;
		}
	}
	protected static int getScreenHeight(){
		try{
			if(screenHeight > 0)
				return screenHeight;

			screenHeight = getDisplayMetrics().heightPixels;
			return screenHeight;
		}catch(Exception e){
			return 0;
		}
	}
	/**
	 * Plays the system navigation sound effect at half volume, only when soundEnabled is set.
	 */
	protected static void playClickSound(){
		try{
			if(soundEnabled){
				AudioManager manager = (AudioManager) LadyChatApp.currentActivity.getSystemService(Context.AUDIO_SERVICE);
				float sound = 0.5f;
				manager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, sound);			
			}
		}catch(Exception e){}
	}
	protected static void playNotificationSound(){
		try{
			if(soundEnabled){
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(LadyChatApp.currentActivity, notification);
				r.play();
			}
		}catch(Exception e){}
	}
	/**
	 * Returns the locale's display name, not a tag; only on failure does it return "en-US".
	 */
	protected static final String getLocaleName(){
		try {
			Locale locale = LadyChatApp.currentActivity.getResources().getConfiguration().locale;
			return locale.getDisplayName();
		}catch (Exception e) {
			return "en-US";
		}
	}
	/**
	 * Fills the package name and Resources that getResourceId relies on.
	 */
	protected static void initResources(){
		try{
			packageName = LadyChatApp.currentActivity.getPackageName();
			resources = LadyChatApp.currentActivity.getResources();
		}catch(Exception e){}
	}
}
