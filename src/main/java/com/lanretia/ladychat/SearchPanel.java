package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Searches on the server and shows the results in a list.
 */
public class SearchPanel implements View.OnClickListener {

	protected static boolean showingSearch = false;

	protected static boolean demoMode = false;

	protected final boolean enabled = true;

	protected final boolean cached = true;

	protected final boolean ready = true;

	protected int rowCounter = 0;

	protected Context context = null;

	protected DataLoader fetcher = null;

	protected BounceListView bounceList = null;

	protected ListView resultList = null;

	protected TextView queryView = null;

	protected ChatPostAdapter adapter = null;

	protected String query = null;

	private BroadcastReceiver receiver = new SearchReceiver(this);

	/**
	 * Binds the result list and the query view and registers for results.
	 */
	public SearchPanel(Context context, ListView list, TextView queryView) {
		super();
		try {
			this.context = context;
			bounceList = (BounceListView) list;
			this.queryView = queryView;

			fetcher = new DataLoader("searchready");

			setup(context);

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
	 * Calls the server to get the posts for the current entered search
	 * query. Stores the query text in a private member.
	 */
	protected void search(String query) {
		try {
			this.query = query;
			queryView.setOnClickListener(this);
			if (demoMode)
				loadSampleRows();
			else {
				String url = ChatHelper.serverUrl + "/ladychat/?ac=2&qy="
						+ Uri.encode(query) + ChatHelper.getAllParams();
				fetcher.fetch(url);
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Shows two sample rows instead of querying the server.
	 */
	protected void loadSampleRows() {
		String row1data = "row" + rowCounter;
		rowCounter++;
		String row2data = "row" + rowCounter;
		rowCounter++;
		showResults("[[row1,f2,f3,f4," + row1data
				+ "],[row2,f2,f3,f4," + row2data+ "]]");
	}

	/**
	 * Creates a new adapter for the result list.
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
	 * Shows the response data from the server in the list, or a toast when
	 * nothing was found.
	 */
	protected void showResults(String strJSONData) {
		try {
			JSONArray jsonData = new JSONArray(strJSONData);
			if (jsonData == null || jsonData.length() == 0) {
				int messageId = ChatHelper.getResourceId("string", "no_results");
				ChatHelper.showToast(LadyChatApp.currentActivity.getResources()
						.getString(messageId)
						+ query, false);
				return;
			}

			queryView.setText(query);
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
	 * Registers a receiver for receiving data from the background download.
	 */
	protected void registerReceiver() {
		LocalBroadcastManager.getInstance(context).registerReceiver(
				receiver, new IntentFilter("searchready"));
	}

	/**
	 * Unregisters the receiver.
	 */
	protected void unregisterReceiver() {
		LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(receiver);
	}

	/**
	 * Hands a tap on the search result view to the activity.
	 */
	@Override
	public void onClick(View v) {
		try {
			((ChatActivity) context).tapSearch(v);
		} catch (Exception ex) {
		}
	}

}
