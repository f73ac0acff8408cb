/*
 * Starts a background download through HttpFetchTask and sends the result as a local broadcast
 * under this loader's action, with the text in the "jsondata" extra.
 */
package com.lanretia.ladychat;

import android.content.Intent;

public class DataLoader {
    
    protected final boolean enabled = true;
    protected final int maxBytes = 250000;
    protected final int timeoutMs = 12000;
    protected String action = null;
    
    /**
     * Receivers filter on this action; MessagePoller uses "dataready" and "olddataready".
     */
    public DataLoader(String broadcastAction) {
        action = broadcastAction;
    }
    
    // Broadcasts the downloaded JSON under this loader's action, or reports a missing connection
    final void broadcast(String jsonData) {
        try {
            if (jsonData == null) {
                int messageResId = ChatHelper.getResourceId("string", "no_connection");
                ChatHelper.showToastById(messageResId);
                return;
            }
            Intent intent = new Intent(action);
            intent.putExtra("jsondata", jsonData);
            // Broadcasts go through the activity stored in LadyChatApp.currentActivity.
            android.content.Context context = LadyChatApp.currentActivity;
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
    
    protected boolean fetch(String url) {
        try {
            // A new task is created on each call because an AsyncTask instance runs only once.
            HttpFetchTask task = new HttpFetchTask(this);
            task.execute(new String[]{url});
        } catch (Exception e) {
        }
        // Always returns true, even if starting the task threw.
        return true;
    }
}
