package com.lanretia.ladychat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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
		server();
		ChatHelper.sessionId = "";
		ChatHelper.themeFailed = false;
		BitmapCache.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("sound", "true").putExtra("theme", "1");
		if (nick != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("ladychat", 0).edit().putString("nick", nick).commit();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		until(() -> ChatHelper.getSessionId().length() > 0 && !c.get().chatList.firstLoad);
		idle(3000);
		return c;
	}

	/** Runs the main looper (server replies come on real threads) until done, at most about 10 s */
	static boolean until(BooleanSupplier done)
	{
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
		return done.getAsBoolean();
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

	/** A small JPEG picture */
	static Bitmap picture()
	{
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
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
		return list.getAdapter().getView(position, null, list);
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
