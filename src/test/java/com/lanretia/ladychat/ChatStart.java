package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatSupport.*;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat screen's start (mvn -q test -Dtest=ChatStart): the chat server stand-in on this machine, ChatActivity opened as the calendar app opens it, and the post list it then shows */
@RunWith(RobolectricTestRunner.class)
public class ChatStart
{
	@Test
	public void start()
	{
		String[] ann = session("Ann");
		post(ann[0], "Ann", "Welcome", "Hello from Ann", null);
		post(session("Bob")[0], "Bob", "Hello", "Hi Ann, Bob here", null);
		ListView list = open(null).get().chatList.bounceList;
		System.out.println("Chat server " + server() + ", post list:");
		for (int i = 0; i < count(list); i++)
			System.out.println(cell(list, i, "profile_name") + " | " + cell(list, i, "post_time") + " | " + cell(list, i, "post_topic") + " | " + cell(list, i, "chat_post"));
	}
}
