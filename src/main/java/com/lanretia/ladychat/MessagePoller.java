/*
 * Keeps the chat list filled by polling the server. A Handler repeatedly runs RefreshTask, which
 * calls scheduleNextRefresh to fetch rows newer than the adapter's first post id and then re-posts
 * itself. Results come back through DataLoader as "dataready" or "olddataready" local broadcasts,
 * and the receivers pass them to handleData, which merges them into the ChatPostAdapter. A
 * "moredata" broadcast makes requestOldData fetch rows older than the last post id. pause stops
 * the timer and unregisters the receivers, and resume registers them again and restarts the timer.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.widget.ListView;

import org.json.JSONArray;

public class MessagePoller
{
  protected static boolean initialized = false;
  // When set, placeholder rows are shown instead of fetching from the server
  protected static boolean demoMode = false;
  /**
   * When set, the constructor removes the saved nick and autonick preferences.
   */
  protected static boolean debug = false;
  protected final boolean autoRefresh = true;
  protected final boolean loadMoreEnabled = true;
  protected final boolean oldDataEnabled = true;
  /**
   * Numbers placeholder rows across calls in demo mode.
   */
  protected int rowCounter = 0;

  protected Context context = null;

  protected DataLoader newDataLoader = null;
  /**
   * Created on the first requestOldData call.
   */
  protected DataLoader oldDataLoader = null;

  protected BounceListView bounceList = null;
  protected ListView listView = null;
  protected ChatPostAdapter adapter = null;
  protected Handler handler = null;
  /**
   * Starting at 0 lets the first fetch pass the 3-second throttle.
   */
  protected long lastFetchTime = 0L;
  protected long lastOldFetchTime = 0L;
  protected boolean refreshScheduled = false;
  /**
   * Stays true until the first handleData call; while true, a top id of "0" shows the connection
   * status, and empty data shows the english_chat toast.
   */
  protected boolean firstLoad = true;
  /**
   * While true, a fetch with top id "0" is started one second later through DelayedFetch instead
   * of at once.
   */
  protected boolean delayFirstPost = true;
  private BroadcastReceiver newDataReceiver;
  private BroadcastReceiver oldDataReceiver;
  private BroadcastReceiver moreDataReceiver;

  final Runnable refreshTask;

  public MessagePoller(Context context, ListView listView)
  {
    // The task and receivers are built before the try, so they exist even if setup below fails.
    this.refreshTask = new RefreshTask(this);

    this.newDataReceiver = new NewDataReceiver(this);
    this.oldDataReceiver = new OldDataReceiver(this);
    this.moreDataReceiver = new MoreDataReceiver(this);
    try {
      this.context = context;
      // A list view that is not a BounceListView fails this cast, and the remaining setup is
      // skipped.
      this.bounceList = ((BounceListView)listView);
      if (debug) {
        ChatHelper.removePref("nick");
        ChatHelper.removePref("autonick");
      }
      this.newDataLoader = new DataLoader("dataready");
      setupAdapter(context);
      registerReceivers();
      // start runs last so that its first fetch finds the adapter and the registered receivers.
      start();
    }
    catch (Exception e) {}
  }

  protected void fetchNewData()
  {
    try
    {
      if (demoMode) {
        addPlaceholderRows();
      } else {
        long now = System.currentTimeMillis();
        long timeSinceLast = now - this.lastFetchTime;

        // Throttle requests to at most one per 3 seconds
        if (timeSinceLast < 3000L)
        {
          return;
        }
        this.lastFetchTime = now;
        String lang = ((ChatActivity)this.context).language;
        String topCid = this.adapter == null ? null : this.adapter.getFirstPostId();
        // "0" means the adapter has no posts yet, so this fetch is the initial load.
        if (topCid == null) {
          topCid = "0";
        }
        String baseUrl = ChatHelper.serverUrl + "/ladychat/?ac=0&topcid=" + Uri.encode(topCid);
        String url = baseUrl + ChatHelper.getAllParams();

        if (lang != null) {
          // When a language is set, the session parameter and lang replace getAllParams; for
          // example, "es" gives baseUrl + session + "&lang=es".
          url = baseUrl + ChatHelper.getSessionParam() + "&lang=" + lang;
        }

        if ("0".equals(topCid)) {
          if (this.firstLoad) {
            ChatHelper.showConnectionStatus(true);
          }
          if (this.delayFirstPost) {
            scheduleDelayedFetch(this.newDataLoader, url);
          } else {
            this.newDataLoader.fetch(url);
          }
        } else {
          this.newDataLoader.fetch(url);
        }
      }
    }
    catch (Exception e) {}
  }

  protected void setupAdapter(Context context) {
    try { this.adapter = new ChatPostAdapter(context);
      this.bounceList.setAdapter(this.adapter);
      this.bounceList.reset();
      this.bounceList.setBounce(true);
    }
    catch (Exception e) {}
  }

  protected void scheduleDelayedFetch(DataLoader loader, String url) {
    DelayedFetch delayedFetch = new DelayedFetch(this, loader, url);
    new Handler().postDelayed(delayedFetch, 1000L);
  }

  protected void handleData(String jsonData, boolean isNew)
  {
    try {
      if (jsonData != null && jsonData.length() != 0) {
        JSONArray jArray = new JSONArray(jsonData);
        if (jArray != null && jArray.length() != 0) {
          if (this.adapter == null) {
            setupAdapter(this.context);
          }
          // isNew is true for "dataready" rows and false for older rows from "olddataready".
          this.adapter.updatePosts(jArray, isNew);
          this.adapter.notifyDataSetChanged();
          ChatHelper.playNotificationSound();
          if (this.firstLoad) {
            this.bounceList.reset();
          }
          this.firstLoad = false;
        } else {
          if (this.firstLoad) {
            ChatHelper.showToastById(ChatHelper.getResourceId("string", "english_chat"));
          }
          this.firstLoad = false;
        }
      } else {
        if (this.firstLoad) {
          ChatHelper.showToastById(ChatHelper.getResourceId("string", "english_chat"));
        }
        this.firstLoad = false;
      }
    }
    catch (Exception e) {}
  }

  protected void scheduleNextRefresh() {
    try {
      String lang = ((ChatActivity)this.context).language;
      // The fetch is skipped while the screen is off, but the timer is still re-posted, so polling
      // continues.
      if (ChatHelper.isScreenOn()) {
        fetchNewData();
      }
      if (this.handler == null) {
        // The Handler is bound to the looper of the thread that first calls this method.
        this.handler = new Handler();
      }
      boolean isLatinLanguage = ("pt".equals(lang)) || ("es".equals(lang));
      // "pt" and "es" poll every 20 s; every other language, null included, polls every 40 s.
      int refreshInterval = isLatinLanguage ? 20000 : 40000;
      // RefreshTask calls back into this method, so the chain continues until stopRefresh removes
      // the pending task.
      this.handler.postDelayed(this.refreshTask, refreshInterval);
    }
    catch (Exception e) {}
  }

  protected void start() {
    // The flag keeps a second start from posting another refresh chain while one is pending.
    if (!this.refreshScheduled) {
      scheduleNextRefresh();
    }

    this.refreshScheduled = true;
  }

  protected void stopRefresh() {
    try {
      // If no refresh has run yet, handler is null, the exception is caught, and refreshScheduled
      // stays unchanged.
      this.handler.removeCallbacks(this.refreshTask);
      this.refreshScheduled = false;
    }
    catch (Exception e) {}
  }

  protected void requestOldData() {
    try {
      if (this.oldDataLoader == null) {
        this.oldDataLoader = new DataLoader("olddataready");
      }
      long now = System.currentTimeMillis();
      long timeSinceLast = now - this.lastOldFetchTime;

      // Throttle requests to at most one per 6 seconds
      if (timeSinceLast < 6000L)
      {
        return;
      }
      // The timestamp is updated before the id check, so a call with no posts still blocks the
      // next call for 6 s.
      this.lastOldFetchTime = now;
      String lang = ((ChatActivity)this.context).language;
      String lastCid = this.adapter == null ? null : this.adapter.getLastPostId();
      if (lastCid != null) {
        String baseUrl = ChatHelper.serverUrl + "/ladychat/?ac=11&botcid=" + Uri.encode(lastCid);
        String url = baseUrl + ChatHelper.getAllParams();

        if (lang != null) {
          url = baseUrl + ChatHelper.getSessionParam() + "&lang=" + lang;
        }

        this.oldDataLoader.fetch(url);
      }
    }
    catch (Exception e) {}
  }

  protected void pause() {
    try {
      stopRefresh();
      unregisterReceivers();
    }
    catch (Exception e) {}
  }

  protected void resume() {
    try {
      // Unregistering first means each receiver ends up with one registration even if pause was
      // not called.
      unregisterReceivers();
      registerReceivers();
      start();
    }
    catch (Exception e) {}
  }

  protected void addPlaceholderRows()
  {
    // Example: with rowCounter at 0, this call produces "row0" and "row1" and leaves the counter
    // at 2.
    String text1 = "row" + this.rowCounter;this.rowCounter += 1;
    String text2 = "row" + this.rowCounter;this.rowCounter += 1;
    String jsonData = "[[row1,f2,f3,f4," + text1 + "],[row2,f2,f3,f4," + text2 + "]]";
    handleData(jsonData, true);
  }

  protected void registerReceivers() {
    // Each action maps to one receiver: "dataready" to new rows, "olddataready" to older rows,
    // "moredata" to a request for older rows.
    android.support.v4.content.LocalBroadcastManager.getInstance(this.context).registerReceiver(this.newDataReceiver, new IntentFilter("dataready"));
    android.support.v4.content.LocalBroadcastManager.getInstance(this.context).registerReceiver(this.oldDataReceiver, new IntentFilter("olddataready"));
    android.support.v4.content.LocalBroadcastManager.getInstance(this.context).registerReceiver(this.moreDataReceiver, new IntentFilter("moredata"));
  }

  protected void unregisterReceivers() {
    try {
      android.support.v4.content.LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.newDataReceiver);
      android.support.v4.content.LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.oldDataReceiver);
      android.support.v4.content.LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.moreDataReceiver);
    }
    catch (Exception e) {}
  }
}
