package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test per chat job (../shared/NOTES.md 1-14, 16), through the chat screen and the chat server stand-in */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest
{
	@Test
	public void job1_openShowsNewMessagesAndPostsWithThumbnail()
	{
		String[] bob = session("Bob");
		ChatHelper.uploadPhoto(server() + "/chat/?ac=1&sid=" + bob[0], picture());
		until(() -> call("/ladychat/thumb/" + bob[1] + ".jpg") != null);
		call("/chat/?ac=3&sid=" + bob[0] + "&nic=Bob&top=Gardens&pos=Roses%20first&pho=1");
		String me = returningUser();
		call("/chat/?ac=9&sid=" + bob[0] + "&ruid=" + me + "&rnick=Ann&msg=hi&nic=Bob");
		call("/chat/?ac=9&sid=" + bob[0] + "&ruid=" + me + "&rnick=Ann&msg=there&nic=Bob");
		ChatActivity a = open("Ann").get();
		assertTrue(ShadowToast.showedToast("2 new messages"));
		ImageView thumb = find(row(a.chatList.bounceList, 0), "profile_image");
		assertEquals("Bob", text(row(a.chatList.bounceList, 0), "profile_name"));
		assertEquals("Gardens", text(row(a.chatList.bounceList, 0), "post_topic"));
		assertEquals("Roses first", text(row(a.chatList.bounceList, 0), "chat_post"));
		assertFalse(text(row(a.chatList.bounceList, 0), "post_time").isEmpty());
		assertTrue(until(() -> thumb.getDrawable() instanceof BitmapDrawable));
	}
}
