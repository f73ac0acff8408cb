/*
 * Drives each chat job end to end through a Robolectric ChatActivity and a real HTTP chat server
 * that ChatSupport starts, playing the other users by calling the server directly with their
 * session ids. Each test first seeds server state (sessions, posts, photos), then opens the
 * screen, acts through dialogs, popups and menu items, and waits with until for replies that
 * arrive on real threads. The server, ChatHelper's static session and Gallery's cursor list
 * outlive a single test, so tests add System.nanoTime to values where a leftover from another test
 * could match.
 */
package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per chat job (../shared/NOTES.md 1-14, 16), through the chat screen and the chat server stand-in */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest
{
	@Test
	public void job1_openShowsNewMessagesAndPostsWithThumbnail()
	{
		// session splits the server's reply into the sid at index 0, which signs Bob's calls, and
		// the uid at index 1, which names his image files.
		String[] bob = session("Bob");
		ChatHelper.uploadPhoto(server() + "/chat/?ac=1&sid=" + bob[0], picture());
		// The test polls until the server serves Bob's thumbnail before posting with it; call
		// gives null while the fetch fails, and the result of until is not checked here.
		until(() -> call("/ladychat/thumb/" + bob[1] + ".jpg") != null);
		call("/chat/?ac=3&sid=" + bob[0] + "&nic=Bob&top=Gardens&pos=Roses%20first&pho=1");
		// Storing a uid in the preferences before the screen opens makes Ann a returning user, so
		// the two messages sent to that uid are already waiting when she opens the chat.
		String me = returningUser();
		call("/chat/?ac=9&sid=" + bob[0] + "&ruid=" + me + "&rnick=Ann&msg=hi&nic=Bob");
		call("/chat/?ac=9&sid=" + bob[0] + "&ruid=" + me + "&rnick=Ann&msg=there&nic=Bob");
		// open blocks until the session id is set and the first load is done, so the toast and
		// rows can be checked without waiting.
		ListView list = open("Ann").get().chatList.bounceList;
		assertTrue(ShadowToast.showedToast("2 new messages"));
		assertEquals("Bob", cell(list, 0, "profile_name"));
		assertEquals("Gardens", cell(list, 0, "post_topic"));
		assertEquals("Roses first", cell(list, 0, "chat_post"));
		assertFalse(cell(list, 0, "post_time").isEmpty());
		// The thumbnail arrives after the row is built, so the test keeps this ImageView and waits
		// on it instead of building the row again.
		ImageView thumb = find(row(list, 0), "profile_image");
		assertTrue(until(() -> thumb.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void job2_lastOfTwentyRowsLoadsOlderPosts()
	{
		String[] carol = session("Carol");
		for (int i = 1; i <= 25; i++)
			post(carol[0], "Carol", "Count", "older " + i, null);
		ListView list = open("Ann").get().chatList.bounceList;
		// 25 posts were made and the first page holds 20, newest first, so rows 0 to 19 run from
		// 'older 25' down to 'older 6'.
		assertEquals(20, count(list));
		assertEquals("older 6", cell(list, 19, "chat_post"));
		// getCount includes the bounce header and footer, so the entry just before the last one
		// lies at the end of the rows; selecting it should trigger loading the older page.
		list.setSelection(list.getAdapter().getCount() - 2);
		assertTrue(until(() -> count(list) > 20));
		// Row 20 is the next older post, 'older 5'.
		assertEquals("older 5", cell(list, 20, "chat_post"));
	}

	@Test
	public void job3_newTopicIsPostedAndShownAfterRefresh()
	{
		ChatActivity a = open("Ann").get();
		// Sleeps 3 s of real time, because idling the looper does not advance the wall clock.
		pastThrottle();
		// tap sends only an ACTION_UP, and that is enough to open the topic dialog.
		tap(find(a.getWindow().getDecorView(), "chattopic"));
		View d = dialog();
		type(d, "texttopic", "Cats");
		type(d, "texttext", "Who has one?");
		click(d, "topicsubmit");
		// A valid topic closes the dialog straight away, but the row appears only after a refresh,
		// hence until.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(until(() -> "Who has one?".equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		assertEquals("Cats", cell(a.chatList.bounceList, 0, "post_topic"));
		assertEquals("Ann", cell(a.chatList.bounceList, 0, "profile_name"));
	}

	@Test
	public void job4_tappingATopicRepliesInIt() throws Exception
	{
		post(session("Bob")[0], "Bob", "Dogs", "Walks?", null);
		// The topic id is taken as the first field of the newest entry in the server's latest
		// list.
		String tid = new JSONArray(call("/ladychat/?ac=0&topcid=0")).getJSONArray(0).getString(0);
		ListView list = open("Ann").get().chatList.bounceList;
		pastThrottle();
		// Clicking a row's topic cell opens the topic dialog already filled with that topic.
		click(row(list, 0), "post_topic");
		View d = dialog();
		assertEquals("Dogs", text(d, "texttopic"));
		type(d, "texttext", "Twice a day");
		click(d, "topicsubmit");
		assertTrue(until(() -> "Twice a day".equals(cell(list, 0, "chat_post"))));
		assertEquals("Dogs", cell(list, 0, "post_topic"));
		// The newest entry's third field must hold the earlier topic id, showing the reply joined
		// the existing topic instead of opening a new one.
		assertEquals(tid, new JSONArray(call("/ladychat/?ac=0&topcid=0")).getJSONArray(0).getString(2));
	}

	@Test
	public void job5_talkPostsAMessageWithoutTopic()
	{
		ChatActivity a = open("Ann").get();
		pastThrottle();
		tap(find(a.getWindow().getDecorView(), "chatentry"));
		type(dialog(), "talktext", "Hello all");
		click(dialog(), "talksubmit");
		assertTrue(until(() -> "Hello all".equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		// A talk message shows an empty topic cell.
		assertEquals("", cell(a.chatList.bounceList, 0, "post_topic"));
	}

	@Test
	public void job6_withoutNickThePostAsksForOneFirst()
	{
		// open(null) saves no nick, so the post below must first bring up the nick popup.
		ChatActivity a = open(null).get();
		pastThrottle();
		tap(find(a.getWindow().getDecorView(), "chatentry"));
		type(dialog(), "talktext", "First words");
		click(dialog(), "talksubmit");
		View nick = popup("nicksubmit");
		type(nick, "nick", "Zoe");
		click(nick, "nicksubmit");
		// Once the nick is accepted the popup closes, and the held message is then posted under
		// that nick.
		assertFalse(popupWindow().isShowing());
		assertTrue(until(() -> "First words".equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		assertEquals("Zoe", cell(a.chatList.bounceList, 0, "profile_name"));
	}

	@Test
	public void job7_profileShowsSavedValuesAndSendsTheChange()
	{
		ChatActivity a = open("Ann").get();
		// The status is written to preferences after the screen opened, and the popup still shows
		// it, so the popup reads preferences when it opens.
		ChatHelper.savePref("status", "Busy");
		menu(a, "menu_profile");
		View p = popup("popprofile");
		assertEquals("Ann", text(p, "nick"));
		assertEquals("Busy", text(p, "status"));
		type(p, "location", "Oslo");
		type(p, "age", "33");
		click(p, "buttondone");
		assertFalse(popupWindow().isShowing());
		String vuid = ChatHelper.getPref("pref_uid");
		// The server's profile for Ann's uid must hold the saved status and the new location and
		// age side by side, in that order.
		assertTrue(until(() -> call("/ladychat/?ac=8&vuid=" + vuid).contains("\"Busy\",\"Oslo\",\"33\"")));
	}

	/** The gallery's content provider answering the MediaStore columns */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Every cursor handed out is kept so the test can check afterwards that the activity
		 * closed it; the list is static and never cleared.
		 */
		static final java.util.List<Cursor> cursors = new java.util.ArrayList<Cursor>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o)
		{
			MatrixCursor c = new MatrixCursor(columns);
			// A query whose first column is _data gets the URI's path, which is the temp file's
			// path; any other first column gets "0".
			c.addRow(new Object[] { columns[0].equals("_data") ? uri.getPath() : "0" });
			cursors.add(c);
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void job8_pickedPhotoIsUploadedShownAndFlagged() throws Exception
	{
		// A real JPEG on disk, so that the picked path can be decoded.
		File file = File.createTempFile("pick", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) { picture().compress(Bitmap.CompressFormat.JPEG, 90, out); }
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ChatActivity a = open("Ann").get();
		pastThrottle();
		menu(a, "menu_profile");
		click(popup("popprofile"), "profilepic");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent)pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// Handing the result back runs the activity's result handling with the gallery URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + file.getPath())));
		assertTrue(a.profilePicButton.getDrawable() instanceof BitmapDrawable);
		// Only closed cursors are counted, so a cursor left open brings the count below 2.
		assertEquals(2, Gallery.cursors.stream().filter(Cursor::isClosed).count()); // path and orientation
		String me = ChatHelper.getPref("pref_uid");
		// Once the photo is served under Ann's uid, her next post must carry the thumbnail.
		assertTrue(until(() -> call("/ladychat/photo/" + me + ".jpg") != null));
		tap(find(a.getWindow().getDecorView(), "chatentry"));
		type(dialog(), "talktext", "See me");
		click(dialog(), "talksubmit");
		assertTrue(until(() -> "See me".equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		ImageView thumb = find(row(a.chatList.bounceList, 0), "profile_image");
		assertTrue(until(() -> thumb.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void job9_searchShowsMatchesUntilClosed()
	{
		// The nanoTime suffix keeps the word unique, so the first match is this test's post even
		// when posts from other tests remain on the server.
		String word = "quokka" + System.nanoTime();
		post(session("Bob")[0], "Bob", "Pets", "A " + word + " smiles", null);
		ChatActivity a = open("Ann").get();
		View screen = a.getWindow().getDecorView();
		menu(a, "menu_search");
		type(dialog(), "textbox", word);
		click(dialog(), "searchsubmit");
		// The search area replaces the chat area as soon as the query is submitted; the query
		// label fills in only when the reply comes, hence until.
		assertEquals(View.VISIBLE, find(screen, "searcharea").getVisibility());
		assertEquals(View.GONE, find(screen, "chatarea").getVisibility());
		assertTrue(until(() -> word.equals(text(screen, "query"))));
		assertEquals("A " + word + " smiles", cell(a.searchList.bounceList, 0, "chat_post"));
		button(screen, "Close").performClick();
		assertEquals(View.GONE, find(screen, "searcharea").getVisibility());
		assertEquals(View.VISIBLE, find(screen, "chatarea").getVisibility());
	}

	@Test
	public void job10_onlinePanelListsUsersWithStatus()
	{
		String nick = "Dan" + System.nanoTime();
		// The unique nick lets indexOf find this user and not one left by another test, and the
		// status is set before Ann opens the panel.
		call("/chat/?ac=7&sid=" + session(nick)[0] + "&nic=" + nick + "&sta=Sunny&loc=&age=");
		ChatActivity a = open("Ann").get();
		menu(a, "menu_online");
		View panel = popup("onlinelist");
		ListView list = find(panel, "onlinelist");
		assertTrue(until(() -> indexOf(list, "profile_name", nick) >= 0));
		// In the online list the post_topic cell carries the user's status.
		assertEquals("Sunny", cell(list, indexOf(list, "profile_name", nick), "post_topic"));
		// While the panel is open the chat list has no refresh scheduled, and closing the panel
		// schedules one.
		assertFalse(a.chatList.refreshScheduled);
		button(panel, "Close").performClick();
		assertFalse(popupWindow().isShowing());
		assertTrue(a.chatList.refreshScheduled);
	}

	@Test
	public void job11_privateMessagesConversationAndReply()
	{
		String[] bob = session("Bob");
		String me = returningUser();
		call("/chat/?ac=9&sid=" + bob[0] + "&ruid=" + me + "&rnick=Ann&msg=Hi%20Ann&nic=Bob");
		call("/chat/?ac=9&sid=" + session("Cid")[0] + "&ruid=" + me + "&rnick=Ann&msg=Yo%20Ann&nic=Cid");
		ChatActivity a = open("Ann").get();
		menu(a, "menu_messages");
		ListView messages = find(popup("messaging"), "mylist");
		// Two senders give Ann two conversations; the test expects Bob's at row 1.
		assertTrue(until(() -> count(messages) > 1));
		assertEquals("Bob", cell(messages, 1, "name"));
		click(row(messages, 1), "message");
		View talk = popup("conversation");
		assertEquals("Bob", text(talk, "nick"));
		ListView thread = find(talk, "mylist");
		// Tapping the receiver cell of a thread row opens the send dialog addressed to the other
		// party.
		click(row(thread, 0), "receiver");
		assertEquals("Bob", text(dialog(), "recipient"));
		type(dialog(), "mymessage", "Hi Bob");
		click(dialog(), "messagesubmit");
		// After sending, the top row of the message list, the stored messages preference and Bob's
		// thread all show the new message, which is first in the thread.
		assertTrue(until(() -> "Hi Bob".equals(cell(messages, 0, "message"))));
		assertTrue(ChatHelper.getPref("messages").contains("Hi Bob"));
		assertEquals(2, count(thread)); // Bob's thread, the sent message on top
		assertEquals("Hi Bob", cell(thread, 0, "sender"));
		assertEquals("Hi Ann", cell(thread, 1, "receiver"));
		click(talk, "buttondone");
		assertFalse(popupWindow().isShowing());
		// The messages panel has its own popup, apart from the conversation popup closed above.
		button(a.messagesList.view, "Close").performClick();
		assertFalse(a.messagesList.popup.isShowing());
	}

	@Test
	public void job12_userPopupShowsProfileAndPhotoAndSends()
	{
		String[] bob = session("Bob");
		call("/chat/?ac=7&sid=" + bob[0] + "&nic=Bob&sta=Sunny&loc=Lima&age=40");
		ChatHelper.uploadPhoto(server() + "/chat/?ac=1&sid=" + bob[0], picture());
		until(() -> call("/ladychat/photo/" + bob[1] + ".jpg") != null);
		post(bob[0], "Bob", "Hi", "It is me", null);
		ListView list = open("Ann").get().chatList.bounceList;
		click(row(list, 0), "profile_name");
		View user = popup("popuser");
		assertEquals("Bob", text(user, "nick"));
		// The profile fields arrive in a server reply after the popup shows; only the status is
		// waited on, and the rest are expected with it.
		assertTrue(until(() -> "Sunny".equals(text(user, "thestatus"))));
		assertEquals("Lima", text(user, "thelocation"));
		assertEquals("40", text(user, "theage"));
		assertFalse(text(user, "lastonline").isEmpty());
		ImageView photo = find(user, "profilepic");
		assertTrue(until(() -> photo.getDrawable() instanceof BitmapDrawable));
		click(user, "buttonsend");
		assertEquals("Bob", text(dialog(), "recipient"));
	}

	@Test
	public void job13_languageReloadsTheScreenAndFinishRestoresIt()
	{
		// Starting in Spanish lets the end of the test check that finishing restores the language
		// the screen started with.
		Locale.setDefault(new Locale("es"));
		try
		{
			ChatActivity a = open("Ann").get();
			View before = find(a.getWindow().getDecorView(), "chatmain");
			menu(a, "menu_english");
			assertEquals("en", Locale.getDefault().getLanguage());
			// A different chatmain view shows that the layout was inflated again, not just
			// relabelled.
			assertNotSame(before, find(a.getWindow().getDecorView(), "chatmain"));
			topicTalkAndSearch(a, "english");
			button(a.getWindow().getDecorView(), "Language").performClick();
			button(popupWindow().getContentView(), "Português").performClick();
			assertFalse(popupWindow().isShowing());
			assertEquals("pt", Locale.getDefault().getLanguage());
			topicTalkAndSearch(a, "portugues");
			a.finish();
			// finish brings back es, the starting language, not pt, the last one chosen.
			assertEquals("es", Locale.getDefault().getLanguage());
		}
		finally { Locale.setDefault(Locale.US); }
	}

	/** After a language switch: a new topic, a talk message and a search on the new screen */
	private void topicTalkAndSearch(ChatActivity a, String word)
	{
		View screen = a.getWindow().getDecorView();
		pastThrottle();
		tap(find(screen, "chattopic"));
		type(dialog(), "texttopic", "Topic " + word);
		type(dialog(), "texttext", "New topic");
		click(dialog(), "topicsubmit");
		assertTrue(until(() -> ("Topic " + word).equals(cell(a.chatList.bounceList, 0, "post_topic"))));
		pastThrottle();
		tap(find(screen, "chatentry"));
		type(dialog(), "talktext", "Talk " + word);
		click(dialog(), "talksubmit");
		assertTrue(until(() -> ("Talk " + word).equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		menu(a, "menu_search");
		type(dialog(), "textbox", word);
		click(dialog(), "searchsubmit");
		assertTrue(until(() -> word.equals(text(screen, "query"))));
		// Both new posts contain the word; the talk message, posted last, is expected first.
		assertEquals("Talk " + word, cell(a.searchList.bounceList, 0, "chat_post"));
		button(screen, "Close").performClick();
	}

	@Test
	public void job14_shareBackKeyAndBack()
	{
		String bob = session("Bob")[0];
		ChatActivity a = open("Ann").get();
		View screen = a.getWindow().getDecorView();
		button(screen, "Share").performClick();
		// Share starts a chooser, whose wrapped send intent carries the link as its text.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://app.example/calendar", send.getStringExtra(Intent.EXTRA_TEXT));
		for (String panel : new String[] { "online", "messages" })
		{
			menu(a, "menu_" + panel);
			// getRootView gives the popup's window view, which is where the back key must be
			// dispatched.
			View window = popup(panel.equals("online") ? "onlinelist" : "messaging").getRootView();
			pastThrottle();
			// Bob posts while the panel is open; after back closes it, the chat list must refresh
			// to show the post.
			post(bob, "Bob", "", "Back from " + panel, null);
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(popupWindow().isShowing());
			assertTrue(until(() -> ("Back from " + panel).equals(cell(a.chatList.bounceList, 0, "chat_post"))));
		}
		button(screen, "Back").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void job16_pauseStopsPollingResumeRestartsDestroyReleases()
	{
		ActivityController<ChatActivity> c = open("Ann");
		ListView list = c.get().chatList.bounceList;
		c.pause();
		pastThrottle();
		post(session("Eve")[0], "Eve", "", "While away", null);
		// 45 s of looper time pass while paused, and the new post must still be missing from the
		// list.
		idle(45000);
		assertNotEquals("While away", cell(list, 0, "chat_post"));
		c.resume();
		// After resuming, polling starts again and the post arrives.
		assertTrue(until(() -> "While away".equals(cell(list, 0, "chat_post"))));
		// Both panels are opened so that their adapters exist; destroy must then set both to null.
		menu(c.get(), "menu_online");
		menu(c.get(), "menu_messages");
		c.pause().stop().destroy();
		assertNull(c.get().onlineList.adapter);
		assertNull(c.get().messagesList.adapter);
	}
}
