package com.lanretia.ladychat;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Adapter for displaying message rows.
 * Extends ChatPostAdapter with its own row rendering.
 * Shows user names/messages and handles clicks to open conversation popups.
 */
public class MessageAdapter extends ChatPostAdapter {

    protected final boolean showTimestamps = true;
    protected ConversationPopup conversationPopup = null;
    protected String currentUserId = null;
    protected Context context;

    /**
     * Creates a message adapter.
     * @param context Application context
     */
    public MessageAdapter(Context context) {
        super(context);
        try {
            this.context = context;
            if (this.posts != null) {
                Log.i("Ladychat:msg_adapter", "constructor jdata.size=" + this.posts.size());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filters and displays conversation messages from a specific user.
     * Called when user clicks on a message to view conversation thread.
     * @param index Index of the message that was clicked
     * @param userId User ID whose conversation to show
     * @param userName User name to display in header
     */
    protected void openConversation(int index, String userId, String userName) {
        try {
            // Rows are matched on column 1. A null filter result is ignored by setMessages, so the
            // popup opens empty.
            JSONArray rows = filterRowsByUser(userId);
            this.conversationPopup = new ConversationPopup(this.context, userName);
            // The clicked row's user is kept so refreshConversation can rebuild the same user's thread.
            this.currentUserId = userId;
            this.conversationPopup.setMessages(rows);
        } catch (Exception e) {
        }
    }

    /**
     * Binds post data to message row view.
     * Sets sender name, timestamp and message, attaches click listeners.
     * Clicking name shows user popup, clicking message opens conversation.
     * @param rowView The row view to bind
     * @param cid Message index
     */
    @Override
    protected void bindPostView(View rowView, int cid) {
        try {
            // Columns used are 2 name, 4 message HTML and 5 timestamp.
            JSONArray post = (JSONArray) this.posts.get(cid);
            if (post != null) {
                int nameViewId = ChatHelper.getResourceId("id", "name");
                int timeViewId = ChatHelper.getResourceId("id", "time");
                int messageViewId = ChatHelper.getResourceId("id", "message");
                TextView nameView = (TextView) rowView.findViewById(nameViewId);
                TextView timeView = (TextView) rowView.findViewById(timeViewId);
                TextView messageView = (TextView) rowView.findViewById(messageViewId);
                String name = post.getString(2);
                String time = ChatHelper.getRelativeTime(post.getString(5));
                String message = post.getString(4);
                nameView.setText(Html.fromHtml(name));
                timeView.setText(time);
                messageView.setText(Html.fromHtml(message));
                // The tag carries the row index that onClick parses back.
                nameView.setTag(cid);
                messageView.setTag(cid);
                nameView.setOnClickListener(this);
                messageView.setOnClickListener(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filters all posts to include only those from a specific user.
     * Used to build conversation thread for selected user.
     * @param userId User to filter conversations by
     * @return JSONArray containing only rows matching userId, or null on error
     */
    protected JSONArray filterRowsByUser(String userId) {
        JSONArray filtered;
        try {
            filtered = new JSONArray();
            // Posts keep the adapter's order. A null userId throws, and the method returns null.
            for (int i = 0; i < this.posts.size(); i++) {
                JSONArray post = (JSONArray) this.posts.get(i);
                String postUserId = post.getString(1);
                post.getString(2);
                if (userId.equals(postUserId)) {
                    filtered.put(post);
                }
            }
        } catch (Exception e) {
            filtered = null;
        }
        return filtered;
    }

    /**
     * Refreshes the open conversation with the messages of the current user.
     */
    protected void refreshConversation() {
        try {
            // Before any conversation is opened, conversationPopup is null and the call ends in
            // the catch.
            JSONArray filtered = filterRowsByUser(this.currentUserId);
            this.conversationPopup.setMessages(filtered);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (this.posts != null) {
                count = this.posts.size();
            }
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View rowView;
        try {
            // Rows are inflated and bound once per index and then cached. Growth allocates index +
            // 10 slots (index 25 gives 35), so earlier rows are inflated again.
            if (this.postViews == null || index >= this.postViews.length) {
                this.postViews = new View[index + 10];
            }
            rowView = this.postViews[index];
            if (rowView == null) {
                int layoutId = ChatHelper.getResourceId("layout", "messagerow");
                rowView = this.inflater.inflate(layoutId, parent, false);
                bindPostView(rowView, index);
                this.postViews[index] = rowView;
            }
        } catch (Exception e) {
            // On any failure the recycled view is returned, which may be null.
            rowView = convertView;
        }
        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Whole rows are not clickable. Only the name and message views handle clicks.
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            // An untagged view throws here and the click is ignored.
            int index = Integer.parseInt(view.getTag().toString());
            int id = view.getId();
            int nameViewId = ChatHelper.getResourceId("id", "name");
            int messageId = ChatHelper.getResourceId("id", "message");
            // Clicking the name opens the user popup. Clicking the message opens the thread for
            // that row's user.
            if (id == nameViewId) {
                String userId = getPostField(index, 1);
                String userName = getPostField(index, 2);
                showUserPopup(userId, userName, 1);
            } else if (id == messageId) {
                String userId = getPostField(index, 1);
                String userName = getPostField(index, 2);
                openConversation(index, userId, userName);
            }
        } catch (Exception e) {
        }
    }
}
