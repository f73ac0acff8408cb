package com.lanretia.ladychat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanretia.chatserver.ChatServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** For every chat test: the chat server stand-in, started once per JVM before ChatHelper reads ladychat.server */
class ChatSupport
{
	static String server()
	{
		try
		{
			if (System.getProperty("ladychat.server") == null)
				System.setProperty("ladychat.server", "http://127.0.0.1:" + ChatServer.start(0).port());
		}
		catch (Exception e) { throw new RuntimeException(e); }
		return System.getProperty("ladychat.server");
	}

	/** Opens the chat screen as the calendar app does and waits for its session and first posts */
	static ActivityController<ChatActivity> open(String nick)
	{
		ActivityController<ChatActivity> c = start(nick);
		until(() -> ChatHelper.getSessionId().length() > 0 && !c.get().chatList.firstLoad);
		return c;
	}

	/** Starts the chat screen with the extras sound and theme, and nick saved unless null */
	static ActivityController<ChatActivity> start(String nick)
	{
		server();
		ChatHelper.sessionId = "";
		ChatHelper.themeFailed = false;
		BitmapCache.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("sound", "true").putExtra("theme", "1");
		if (nick != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("ladychat", 0).edit().putString("nick", nick).commit();
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	/** Runs the main looper (server replies come on real threads) until done, at most 25 s of its time */
	static boolean until(BooleanSupplier done)
	{
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
		return done.getAsBoolean();
	}

	/** Lets 3 s of wall-clock time pass: the poller fetches at most once per 3 s of it (the looper's time is fake) */
	static void pastThrottle()
	{
		try { Thread.sleep(3000); } catch (InterruptedException e) {}
	}

	static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Another user's app calling the server */
	static String call(String pathAndQuery)
	{
		try (InputStream in = new URL(server() + pathAndQuery).openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
		catch (Exception e) { return null; }
	}

	/** Posts as the user of sid (reply to tid when given) */
	static void post(String sid, String nick, String topic, String text, String tid)
	{
		call("/chat/?ac=" + (tid == null ? "3" : "4&tid=" + tid) + "&sid=" + sid + "&nic=" + Uri.encode(nick) + "&top=" + Uri.encode(topic) + "&pos=" + Uri.encode(text));
	}

	/** [sid, uid] of a new session for nick */
	static String[] session(String nick)
	{
		return call("/chat/?ac=5&mid=0&nic=" + nick).split(",");
	}

	/** uid (20 characters) for a user of the app who has been in the chat before */
	static String returningUser()
	{
		String uid = String.format("%020d", System.nanoTime());
		RuntimeEnvironment.getApplication().getSharedPreferences("ladychat", 0).edit().putString("pref_uid", uid).commit();
		return uid;
	}

	/** A small picture */
	static Bitmap picture()
	{
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	static void menu(ChatActivity a, String item)
	{
		shadowOf(a).clickMenuItem(ChatHelper.getResourceId("id", item));
	}

	/** The content of the popup window showing view id, once it shows */
	static View popup(String id)
	{
		until(() -> popupWindow() != null && popupWindow().isShowing() && find(popupWindow().getContentView(), id) != null);
		return popupWindow().getContentView();
	}

	static PopupWindow popupWindow()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View dialog()
	{
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** A finger lifted from the view */
	static void tap(View view)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static void type(View root, String id, String text)
	{
		((TextView)find(root, id)).setText(text);
	}

	static void click(View root, String id)
	{
		find(root, id).performClick();
	}

	static <T extends View> T find(View root, String id)
	{
		return root.findViewById(ChatHelper.getResourceId("id", id));
	}

	static String text(View root, String id)
	{
		return ((TextView)find(root, id)).getText().toString();
	}

	/** The row the list shows at position */
	static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Text of view id in the row at position, null past the last row */
	static String cell(ListView list, int position, String id)
	{
		return position < count(list) ? text(row(list, position), id) : null;
	}

	/** Position of the first row whose view id shows text, or -1 */
	static int indexOf(ListView list, String id, String text)
	{
		for (int i = 0; i < count(list); i++)
			if (text.equals(cell(list, i, id)))
				return i;
		return -1;
	}

	/** Rows of the list, without the bounce header and footer */
	static int count(ListView list)
	{
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The layout's button with this label */
	static Button button(View root, String label)
	{
		if (root instanceof Button && label.equals(((Button)root).getText().toString()))
			return (Button)root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
		{
			Button b = button(((ViewGroup)root).getChildAt(i), label);
			if (b != null)
				return b;
		}
		return null;
	}
}
