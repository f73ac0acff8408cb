/*
 * Shows chat messages in a screen-sized popup: the constructor inflates the layout, wires a
 * MessageAdapter and a broadcast receiver, shows any messages cached in preferences, then asks a
 * DataLoader to fetch more. The loader's result arrives as a "messagesready" local broadcast,
 * which MessagesReceiver hands to handleResponse; that merges the posts into the adapter, saves
 * them back to preferences and scrolls to the top. setup must run after bounceList is found,
 * because createAdapter binds the adapter to it. Each method swallows its own exceptions, so an
 * exception ends only the method it occurs in.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;

/**
 * Displays the chat messages in a popup panel.
 */
public class ChatPanel extends PopupPanel {

	protected final boolean enabled = true;

	protected final boolean active = true;

	protected final boolean running = true;

	protected Context context = null;

	protected DataLoader fetcher = null;

	protected BounceListView bounceList = null;

	protected ListView listView = null;

	protected MessageAdapter adapter = null;

	protected View view = null;

	/**
	 * Either FETCH_LATEST or FETCH_OLDER; set by refresh and read again in handleResponse when the
	 * reply arrives.
	 */
	protected int mode = FETCH_LATEST;

	/**
	 * Cleared by the first empty reply, so the delayed invite toast is posted at most once per
	 * panel.
	 */
	protected boolean inviteShown = true;

	private static final int FETCH_LATEST = 1;

	private static final int FETCH_OLDER = 2;

	/**
	 * Created with the panel, so the same instance is registered in setup and unregistered in
	 * release.
	 */
	private BroadcastReceiver receiver = new MessagesReceiver(this);

	/**
	 * Inflates the messaging view, shows the cached messages and requests
	 * the latest ones.
	 */
	public ChatPanel(Context context) {
		super();
		try {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = ChatHelper.getResourceId("layout", "messaging");
			int listId = ChatHelper.getResourceId("id", "mylist");

			// Inflated with no parent; refresh later passes it to showPopup as the popup's
			// content.
			view = inflater.inflate(layoutId, null);
			bounceList = (BounceListView) view.findViewById(listId);

			// The action name must match the filter in registerReceiver, or replies never reach
			// handleResponse.
			this.fetcher = new DataLoader("messagesready");

			setup(context);

			mode = FETCH_LATEST;
			// Cached messages fill the list before the network reply, and they also give the first
			// post id that refresh sends.
			loadCachedMessages();
			refresh(mode);

			int messagingId = ChatHelper.getResourceId("id", "messaging");
			LinearLayout layout = (LinearLayout) view
					.findViewById(messagingId);
			ChatHelper.setThemeBackground(layout);

		} catch (Exception ex) {
		}
	}

	/**
	 * Releases and unregisters this object.
	 */
	protected void release() {
		try {
			unregisterReceiver();
			adapter = null;
		} catch (Exception ex) {
		}
	}

	/**
	 * Loads the most recent messages from the server.
	 */
	protected void refresh(int mode) {
		try {
			this.mode = mode;
			// The adapter's first post id is sent as mid; with no adapter or no posts, the string
			// "0" is sent.
			String key = adapter == null ? null : adapter.getFirstPostId();
			if (key == null)
				key = "0";
			String url = ChatHelper.serverUrl + "/ladychat/?ac=10&mid="
					+ Uri.encode(key) + ChatHelper.getAllParams();
			// fetch reports whether the download started, and only a false result is shown as the
			// connection status.
			boolean running = fetcher.fetch(url);
			if (!running)
				ChatHelper.showConnectionStatus(running);
			// Only a FETCH_LATEST request opens the popup, so a FETCH_OLDER request shows no new
			// popup.
			if (mode == FETCH_LATEST)
				showPopup(view);
		} catch (Exception ex) {
		}
	}

	/**
	 * Creates and initializes an adapter for the lists.
	 */
	protected void setup(Context context) {
		try {
			createAdapter(context);
			registerReceiver();
		} catch (Exception ex) {
		}
	}

	/**
	 * Displays the response on the screen.
	 */
	protected void handleResponse(String strJSONData) {
		try {
			if (strJSONData == null || strJSONData.length() == 0) {
				return;
			}
			// A reply of exactly "0" is taken as a login error and is never parsed as JSON.
			if ("0".equals(strJSONData))
				ChatHelper
						.showToastById(ChatHelper.getResourceId("string", "loginerror"));
			else {
				JSONArray jsonData = new JSONArray(strJSONData);
				// Handles the result and refreshes the list.
				if (jsonData.length() == 0) {
					ChatHelper
							.showToastById(ChatHelper.getResourceId("string", "no_messages"));
					if (inviteShown) {
						inviteShown = false;
						int messageId = ChatHelper.getResourceId("string", "invite"); 
						final Runnable messageTask = new InviteRunnable(this, messageId);
						// The invite toast follows the no-messages toast after 3000 ms, on a
						// Handler bound to the calling thread's looper.
						new Handler().postDelayed(messageTask, 3000);
					}
					
				} else {
					if (adapter == null)
						setup(context);
					adapter.updatePosts(jsonData, true);
					// Saved right after the merge, so the preferences hold the merged list that
					// loadCachedMessages reads next time.
					saveMessages();
					adapter.notifyDataSetChanged();
					ChatHelper.playNotificationSound();
					bounceList.setSelection(0);
					bounceList.reset();
					if (mode == FETCH_OLDER)
						adapter.refreshConversation();
				}
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Gets the cached messages, converts them to a JSON array and displays
	 * them in the list view.
	 */
	protected void loadCachedMessages() {
		try {
			String data = ChatHelper.getPref("messages");
			if (data != null && data.length() != 0) {
				JSONArray jsonData = new JSONArray(data);
				if (jsonData.length() != 0) {
					if (adapter == null)
						setup(context);
					adapter.updatePosts(jsonData, true);
					adapter.notifyDataSetChanged();
					bounceList.setSelection(0);
					bounceList.reset();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Create a new adapter for the given lists.
	 */
	protected void createAdapter(Context context) {
		try {
			adapter = new MessageAdapter(context);
			bounceList.setAdapter(adapter);
			bounceList.reset();
			bounceList.setBounce(true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Saves the records of the adapter in the preferences.
	 */
	protected void saveMessages() {
		try {
			// The first post id and the whole post array go under separate keys;
			// loadCachedMessages reads only "messages".
			String top = adapter.getFirstPostId();
			String messages = adapter.posts.toString();
			ChatHelper.savePref("messagestop", top);
			ChatHelper.savePref("messages", messages);
		} catch (Exception ex) {
		}
	}

	/**
	 * Registers a receiver for receiving data from the background download.
	 */
	protected void registerReceiver() {
		try {
			// LocalBroadcastManager delivers only broadcasts sent within this app's process.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
					new IntentFilter("messagesready"));
		} catch (Exception ex) {
		}
	}

	/**
	 * Unregisters the receiver.
	 */
	protected void unregisterReceiver() {
		try {
			LocalBroadcastManager.getInstance(context)
					.unregisterReceiver(receiver);
		} catch (Exception ex) {
		}
	}

}
