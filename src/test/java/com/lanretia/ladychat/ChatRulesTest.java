/*
 * Checks the refusals and notices the chat screen gives: topic, search and nick input that is too
 * short, actions tried while ChatHelper holds no session id, and empty server answers. Where a
 * refusal must send nothing, the test samples the server's latest list first, idles the looper and
 * compares afterwards. The last test forces garbage collection while server replies are pending
 * and expects them to reach the popup and the row.
 */
package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The refusals and notices the chat jobs rest on, and server replies kept through garbage collection */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest
{
	@Test
	public void shortTopicSearchAndNickAreRefused()
	{
		ChatActivity a = open(null).get();
		View screen = a.getWindow().getDecorView();
		// Snapshot of the latest posts; comparing it at the end shows that no refused input
		// reached the server.
		String latest = call("/ladychat/?ac=0&topcid=0");
		tap(find(screen, "chattopic"));
		type(dialog(), "texttopic", "ab");
		type(dialog(), "texttext", "Too short");
		click(dialog(), "topicsubmit");
		assertEquals("Topic needs at least 3 characters", ShadowToast.getTextOfLatestToast());
		// The refused topic dialog stays open for correction.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		menu(a, "menu_search");
		type(dialog(), "textbox", "ab");
		click(dialog(), "searchsubmit");
		assertEquals("needs at least 3 characters", ShadowToast.getTextOfLatestToast());
		// A refused search leaves the chat area showing.
		assertEquals(View.GONE, find(screen, "searcharea").getVisibility());
		tap(find(screen, "chatentry"));
		type(dialog(), "talktext", "Hey");
		click(dialog(), "talksubmit");
		View nick = popup("nicksubmit");
		type(nick, "nick", "Jo");
		click(nick, "nicksubmit");
		assertEquals("needs at least 3 characters", ShadowToast.getTextOfLatestToast());
		assertTrue(popupWindow().isShowing());
		menu(a, "menu_profile");
		View p = popup("popprofile");
		type(p, "nick", "Al");
		click(p, "buttondone");
		assertEquals("Nickname needs at least 3 characters", ShadowToast.getTextOfLatestToast());
		// The refused profile nick is not saved, and none was saved before because the screen
		// opened without one.
		assertNull(ChatHelper.getPref("nick"));
		// 3 s of looper time lets any queued request run before the snapshot is compared.
		idle(3000);
		assertEquals(latest, call("/ladychat/?ac=0&topcid=0"));
	}

	@Test
	public void withoutSessionProfilePhotoAndMessagesShowLoginError()
	{
		ChatActivity a = open("Ann").get();
		// Clearing the static session id after open makes the screen act as if the session reply
		// had not come.
		ChatHelper.sessionId = ""; // the server has not answered the session request
		menu(a, "menu_profile");
		View p = popup("popprofile");
		type(p, "status", "Away");
		click(p, "buttondone");
		assertEquals("Not logged in to the chat yet, try again in a moment", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Calls the result handler directly; without a session it must refuse before any photo is
		// stored.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/x.jpg")));
		assertEquals("Not logged in to the chat yet, try again in a moment", ShadowToast.getTextOfLatestToast());
		assertNull(ChatHelper.getPref("photo"));
		ShadowToast.reset();
		menu(a, "menu_messages");
		// The messages panel's error shows only after a later looper step, so the test waits for
		// any toast first.
		assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Not logged in to the chat yet, try again in a moment", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAnswersShowNoticesAndEmptyTalkSendsNothing()
	{
		ChatActivity a = open("Ann").get();
		menu(a, "menu_search");
		type(dialog(), "textbox", "nothing-like-this");
		click(dialog(), "searchsubmit");
		assertTrue(until(() -> ShadowToast.showedToast("No results for nothing-like-this")));
		menu(a, "menu_messages");
		assertTrue(until(() -> ShadowToast.showedToast("No private messages")));
		// An empty message list gives both a notice and a hint on how to send one.
		assertTrue(until(() -> ShadowToast.showedToast("Tap a name in the chat to send a private message")));
		String latest = call("/ladychat/?ac=0&topcid=0");
		tap(find(a.getWindow().getDecorView(), "chatentry"));
		click(dialog(), "talksubmit");
		// An empty talk closes the dialog, and the snapshot compared after 3 s of looper time
		// shows nothing was posted.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		idle(3000);
		assertEquals(latest, call("/ladychat/?ac=0&topcid=0"));
	}

	/** A reply reaches the screen even when garbage collection runs while it waits for the main thread */
	@Test
	public void repliesSurviveGarbageCollection() throws Exception
	{
		String[] bob = session("Bob");
		call("/chat/?ac=7&sid=" + bob[0] + "&nic=Bob&sta=Sunny&loc=&age=");
		ChatHelper.uploadPhoto(server() + "/chat/?ac=1&sid=" + bob[0], picture());
		until(() -> call("/ladychat/photo/" + bob[1] + ".jpg") != null);
		call("/chat/?ac=3&sid=" + bob[0] + "&nic=Bob&top=Gc&pos=Collected&pho=1");
		// start, unlike open, returns without waiting, so the session and post requests are still
		// pending when collection runs.
		ChatActivity a = start("Ann").get();
		// The sleep gives the server time to answer on its threads, then System.gc runs before the
		// looper has delivered the replies.
		Thread.sleep(500);
		System.gc();
		assertTrue(until(() -> ChatHelper.getSessionId().length() > 0 && count(a.chatList.bounceList) > 0));
		View row = row(a.chatList.bounceList, 0);
		click(row, "profile_name");
		// A short idle starts the popup's requests, then collection runs again while their replies
		// wait.
		idle(400);
		Thread.sleep(500);
		System.gc();
		View user = popup("popuser");
		assertTrue(until(() -> "Sunny".equals(text(user, "thestatus"))));
		assertTrue(until(() -> ((ImageView)find(user, "profilepic")).getDrawable() instanceof BitmapDrawable));
		// The row's thumbnail, asked for before both collections, must also arrive.
		assertTrue(until(() -> ((ImageView)find(row, "profile_image")).getDrawable() instanceof BitmapDrawable));
	}
}
