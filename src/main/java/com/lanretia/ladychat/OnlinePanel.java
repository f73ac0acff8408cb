package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;

/**
 * Displays the online list in a popup panel.
 */
public class OnlinePanel extends PopupPanel {

	protected final boolean enabled = true;

	protected final boolean active = true;

	protected final boolean running = true;

	protected Context context = null;

	protected DataLoader fetcher = null;

	protected BounceListView bounceList = null;

	protected ListView listView = null;

	protected ChatPostAdapter adapter = null;

	protected View view = null;

	private BroadcastReceiver receiver = new OnlineReceiver(this);

	/**
	 * Inflates the online view and requests the online list.
	 */
	public OnlinePanel(Context context) {
		super();
		try {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = ChatHelper.getResourceId("layout", "online");
			int listId = ChatHelper.getResourceId("id", "onlinelist");

			view = inflater.inflate(layoutId, null);
			bounceList = (BounceListView) view.findViewById(listId);

			fetcher = new DataLoader("onlineready");

			setup(context);

			loadOnline();

			int onlineId = ChatHelper.getResourceId("id", "onlinearea");
			LinearLayout layout = (LinearLayout) view.findViewById(onlineId);
			ChatHelper.setThemeBackground(layout);

		} catch (Exception ex) {
		}
	}

	/**
	 * Requests the online list from the server and shows the panel.
	 */
	protected void loadOnline() {
		try {
			String url = ChatHelper.serverUrl + "/ladychat/?ac=6"
					+ ChatHelper.getAllParams();
			boolean running = fetcher.fetch(url);
			if (!running)
				ChatHelper.showConnectionStatus(running);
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
			JSONArray jsonData = new JSONArray(strJSONData);
			if (jsonData == null || jsonData.length() == 0) {
				return;
			}

			if (adapter == null)
				setup(context);
			adapter.setPosts(jsonData);
			adapter.notifyDataSetChanged();
			ChatHelper.playNotificationSound();
			bounceList.setSelection(0);
			bounceList.reset();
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
	 * Create a new adapter for the given lists.
	 */
	protected void createAdapter(Context context) {
		try {
			adapter = new ChatPostAdapter(context);
			bounceList.setAdapter(adapter);
			bounceList.reset();
			bounceList.setBounce(true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Registers a receiver for receiving data from the background download.
	 */
	protected void registerReceiver() {
		LocalBroadcastManager.getInstance(context).registerReceiver(
				receiver, new IntentFilter("onlineready"));
	}

	/**
	 * Unregisters the receiver.
	 */
	protected void unregisterReceiver() {
		LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(receiver);
	}

}
