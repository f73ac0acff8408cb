/*
 * Static helpers for Android tasks: share, email and SMS intents, screenshots, contact lookup,
 * file and directory checks, toasts, and a small key-value store in the viposlib_alarms
 * preferences that holds alarm records and the myfriends list. Every method catches Exception
 * itself, and methods with a result then fall back to null, false, an empty string or the input
 * unchanged. getContactAddress chains into getContactPhone or getContactEmail. openVideoUrl first
 * runs resolveShortUrl, which does network I/O.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public final class CyranexUtil {

    /**
     * Returns an ACTION_SEND intent that is not started; EXTRA_EMAIL takes an array, hence the
     * one-element tos.
     */
    protected static final Intent createEmailIntent(String email, String subject, String message) {
        try {
            String[] tos = new String[]{email};
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);

            sendIntent.setType("text/html");
            return sendIntent;

        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Takes the decor view's drawing cache and crops off the strip above the visible display
     * frame. Returns null if any step throws.
     */
    public static Bitmap captureScreenshot(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();

            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);

            // frame.top is the height covered by the status bar; for example, top 72 on a
            // 1080x2280 display gives a 1080x2208 bitmap.
            int statusBarHeight = frame.top;

            Display display = activity.getWindowManager().getDefaultDisplay();

            int xw = 0;
            int xh = 0;
            // getSize exists from API 13 on. Below that, or if it throws, xw stays 0 and the older
            // getWidth and getHeight are used.
            if (Build.VERSION.SDK_INT >= 13) {
                Point point = new Point();
                try {
                    display.getSize(point);
                    xw = point.x;
                    xh = point.y;
                }
                catch (Throwable t) {
                }
            }

            if (xw==0) {
                xw = display.getWidth();
                xh = display.getHeight();
            }
            // crop away the status bar
            Bitmap b2 = Bitmap.createBitmap(b1, 0, statusBarHeight, xw, xh - statusBarHeight);
            view.destroyDrawingCache();

            return b2;

        } catch (Exception ex) {
            return null;

        }

    }


    /**
     * Java's Locale reports Indonesian with the older code "in", so it is mapped to "id". The
     * method returns "en" only when the lookup throws.
     */
    protected static final String getLanguageCode() {
        String lang = null;
        try {
            lang = Locale.getDefault().getLanguage();
            if ("in".equals(lang)) {
                lang = "id";
            }
        } catch (Exception ex) {
            lang = "en";
        }
        return lang;
    }


    /**
     * Returns null when the key is absent, the context fails, or the stored value is not a String
     * (getString throws ClassCastException, which is caught).
     */
    protected static final String getAlarmData(Context ctx, String id) {
        String rslt = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE);
            rslt = sp.getString(id, null);
        } catch (Exception ex) {
        }
        return rslt;
    }


    /**
     * Turns a picked-contact result intent into one address: the first phone number if the contact
     * has one, otherwise the first email. It returns null when the cursor has no row or anything
     * throws, and "" when the chosen lookup finds nothing.
     */
    protected static String getContactAddress(Intent data, Activity act) {
        Cursor cursor = null;
        try {
            String address = null;
            Uri contactData = data.getData();
            cursor = act.getContentResolver().query(contactData, null, null, null, null);

            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String cntNm = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER holds "1" or "0"; a null value throws here, and the method
                // returns null.
                if (hasPhone.equalsIgnoreCase("1")) {
                    address = getContactPhone(act, id);
                } else {
                    address = getContactEmail(act, id);
                }
            }
            return address;
        } catch (Exception ex) {
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the normal return of
            // address.
            if (cursor != null)
                cursor.close();
        }

    }


    /**
     * Shares the file at path through a chooser titled title. sendTos fills the email recipients
     * and msg the subject.
     */
    public static final void shareImage(Activity act, String path, String[] sendTos, String msg, String title) {
        try {
            Intent share = null;
            share = new Intent(android.content.Intent.ACTION_SEND);
            File fl = new File(path);
            Uri uri = Uri.fromFile(fl);
            share.setType("image/jpeg");

            share.putExtra(Intent.EXTRA_EMAIL, sendTos);
            share.putExtra(Intent.EXTRA_SUBJECT, msg);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            act.startActivity(Intent.createChooser(share, title));

        } catch (Exception ex) {
        }
    }

    /**
     * Stores data under id. commit writes synchronously, and its boolean result is not checked.
     */
    protected static final void saveAlarmData(Context ctx, String id, String data) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            //Set the values
            editor.putString(id, data);

            //Commit the edits!
            editor.commit();

        } catch (Exception ex) {
        }
    }


    public static void openVideoUrl(String vdUrl, Activity act) {
        try {
            vdUrl = resolveShortUrl(vdUrl);

            Uri uri = Uri.parse(vdUrl);
            if (vdUrl.contains("youtube.com")) {
                // The video id is the v query parameter: ...watch?v=abc becomes vnd.youtube:abc.
                Uri video = Uri.parse("vnd.youtube:" + uri.getQueryParameter("v"));
                Intent intent = new Intent(Intent.ACTION_VIEW, video);
                try {
                    act.startActivity(intent);
                    return;
                } catch (Exception ex) {
                    // no YouTube app: send the user to the store
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                    // The toast is posted through runOnUiThread, so it shows even when this code
                    // runs off the main thread.
                    CyranexUtil.showToastOnUiThread("Please install the YouTube App", act);
                    try {
                        act.startActivity(intent2);
                        return;
                    } catch (Exception exx) {
                        // fall back to a plain video intent
                    }
                }
            }

            Uri uri2 = Uri.parse(vdUrl);
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(uri2, "video/*");
            act.startActivity(intent2);

        } catch (Exception ex) {
        }
    }


    /**
     * Appends friend to the comma-separated myfriends entry unless it is already there. Returns
     * true only when it was added.
     */
    protected static boolean addFriend(Activity act, String friend){
        boolean rslt = false;
        try {
            if (friend != null) {
                String mf = CyranexUtil.getAlarmData(act, "myfriends");
                // Wrapping both sides in commas matches whole names: stored "ann,bob" plus "bo"
                // checks ",ann,bob," for ",bo,", finds nothing, and saves "ann,bob,bo".
                if ((mf == null) || (!("," + mf + ",").contains("," + friend + ","))) {
                    rslt = true;
                    String rslt2 = mf != null? mf + "," + friend:friend;
                    CyranexUtil.saveAlarmData(act, "myfriends", rslt2);
                }
            }

        } catch (Exception ex) {}
        return rslt;
    }


    /**
     * Returns true once startActivity returns without throwing, and false if no activity could be
     * started.
     */
    protected static final boolean openSmsComposer(Activity act, String phone, String msg) {
        boolean rslt = false;
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", phone);
            smsIntent.setData(Uri.parse("smsto:" + phone));
            smsIntent.putExtra("sms_body", msg);
            smsIntent.setType("vnd.android-dir/mms-sms");
            act.startActivity(smsIntent);
            rslt = true;

        } catch (Exception ex) {
        }
        return rslt;
    }


    public static final boolean saveBitmapAsJpeg(Bitmap bit, String filePath) {
        boolean rslt = false;
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(new File(filePath));
            if (fOut != null) {
                bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                rslt = true;
            }
        } catch (Exception ex) {
        }

        // The stream is closed in its own try on every path. If opening failed, fOut is null, and
        // the NullPointerException from close is caught.
        try {
            fOut.close();
        } catch (Exception ex) {
        }
        return rslt;
    }


    protected static final boolean fileExists(String fl) {
        boolean rslt = false;
        try {
            rslt = new File(fl).exists();
        } catch (Exception ex) {
        }
        return rslt;
    }

    /**
     * Lowercases both strings in the default locale before comparing. A null on either side gives
     * false instead of throwing.
     */
    protected static final boolean equalsIgnoreCase(String src, String tar) {
        try {
            if (src.toLowerCase().equals(tar.toLowerCase())) {
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Returns the first email row for the contact id, or "" when there is none; if the query
     * throws, content stays "".
     */
    protected static String getContactEmail(Activity act, String id) {
        Cursor cursor = null;
        String content = "";
        try {
            cursor = act.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                content = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            } else {
                content = "";
            }

            if (content == null) {
                content = "";
            }

        } catch (Exception ex) {
            // keep whatever was read so far
        } finally {
            // Closing in its own try handles a null cursor from a failed query without losing
            // content.
            try {
                cursor.close();
            } catch (Exception ex6) {
                ex6.printStackTrace();
            }
        }
        return content;
    }

    /**
     * requestWindowFeature must run before setContentView. Later it throws, and the call is
     * silently ignored.
     */
    protected static void hideTitleBar(Activity activity) {
        try {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
        }
    }

    /**
     * For an alarm id, deleting the entry is what keeps rescheduleAll from restoring it.
     */
    protected static final void removeAlarmData(Context ctx, String id) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.remove(id);

            //Commit the edits!
            editor.commit();

        } catch (Exception ex) {
        }
    }

    /**
     * A Toast needs a thread with a Looper, normally the main thread; showToastOnUiThread provides
     * that.
     */
    protected static final void showToast(String msg, Activity act) {
        try {
            Toast show = Toast.makeText(act, msg, Toast.LENGTH_LONG);
            show.setGravity(Gravity.CENTER, 0, 0);
            show.show();

        } catch (Exception ex) {
        }

    }


    protected static final boolean isHoneycombOrNewer() {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Returns true when the path exists afterwards, whether it existed already or mkdirs made it.
     * The exists check decides, not mkdirs' result.
     */
    protected static final boolean ensureDirectory(String directory) {
        try {
            File dir = new File(directory);
            if (dir.exists()) {
                return true;
            }
            dir.mkdirs();
            if (dir.exists()) {
                return true;
            }

            return false;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A null original or target throws inside contains and gives false.
     */
    protected static final boolean containsText(String original, String target) {
        try {
            if (original.contains(target)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    protected static final String getDeviceModel() {
        String dm = "";
        try {
            dm = Build.MODEL;

        } catch (Exception ex) {
        }
        return dm;
    }

    /**
     * Same lookup as getContactEmail, but against the Phone table, whose DATA column holds the
     * number.
     */
    protected static String getContactPhone(Activity act, String id) {
        Cursor cursor = null;
        String content = "";
        try {
            cursor = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                content = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            } else {
                content = "";
            }

            if (content == null) {
                content = "";
            }

        } catch (Exception ex) {
            // keep whatever was read so far
        } finally {
            try {
                cursor.close();
            } catch (Exception ex6) {
                ex6.printStackTrace();
            }
        }
        return content;
    }


    /**
     * Builds the external storage root plus folderName with a trailing separator, so "pics" gives
     * root + "/pics/". Returns it only when the directory exists or could be created, else null.
     */
    public static final String getExternalStoragePath(String folderName) {
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dir2 = dir + File.separator + folderName + File.separator;

            if (CyranexUtil.ensureDirectory(dir2)) {
                return dir2;
            }
        } catch (Exception ex) {
        }
        return null;
    }


    protected static void keepScreenOn(Activity act) {
        try {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
        }
    }


    /**
     * A null message or activity returns early. Otherwise the toast is queued on the UI thread,
     * and the caller does not wait for it.
     */
    protected static final void showToastOnUiThread(String msg, Activity act) {
        if ((msg == null) || (act == null)) {
            return;
        }

        try {
            act.runOnUiThread(new ShowToastRunnable(msg, act));

        } catch (Exception ex) {
            Log.d("CyranexLib Util", "showToast ex=" + ex);
        }
    }

    /**
     * Sends directly through SmsManager without opening any app. True means the request was handed
     * over, not delivered, since no sent or delivery intents are given. A missing SMS permission
     * throws SecurityException and returns false.
     */
    protected static final boolean sendSms(String phone, String message) {
        boolean rslt = false;
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phone, null, message, null, null);
            rslt = true;

        } catch (Exception ex) {
        }
        return rslt;
    }


    // follows the redirect of known short-link services to get the final url
    public static String resolveShortUrl(String mapUrl)
    {
        // Only these hosts trigger a request; any other url comes back unchanged without network
        // access.
        try {
            if ((mapUrl.contains("bit.ly/")) || (mapUrl.contains("goo.gl/")) || (mapUrl.contains("tinyurl.com/")) || (mapUrl.contains("youtu.be/")))

            {
                URL url = new URL(mapUrl);

                URLConnection con = url.openConnection();
                con.connect();

                InputStream is = con.getInputStream();
                // After getInputStream the connection has followed the redirects it handles, and
                // getURL gives the address it ended at.
                mapUrl = con.getURL().toString();

                is.close();
            }
            return mapUrl;

        } catch (Exception ex) {
            // On any failure the url comes back as given. This includes a network call on
            // Android's main thread, which raises an exception.
            return mapUrl;
        }

    }

}
