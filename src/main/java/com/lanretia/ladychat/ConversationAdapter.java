/*
 * Shows one private conversation as list rows and routes taps on a message back to the hosting
 * ChatActivity. getView inflates each row once, binds it through bindPostView and keeps it in
 * postViews by position. bindPostView tags the visible text view with the row position and sets
 * this adapter as its click listener. onClick reads that tag back, and openChat passes the row's
 * user id and nick to showMessageDialog.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;

public class ConversationAdapter extends ChatPostAdapter
  {
    protected final boolean canSelect = true;
    protected ChatActivity chatActivity = null;

    /**
     * The context is kept as chatActivity only when it is a ChatActivity; any other context fails
     * the cast, the exception is swallowed, and chatActivity stays null, so openChat does nothing.
     */
    public ConversationAdapter(Context context) {
      super(context);
      try { this.chatActivity = ((ChatActivity)context);
      }
      catch (Exception e) {}
    }

    @Override
    protected void bindPostView(View rowView, int cid) {
      try {
        // Each row is a JSON array: 1 holds the user id, 2 the nick, 3 the side flag, 4 the HTML
        // text and 5 the timestamp that getRelativeTime formats.
        JSONArray post = (JSONArray)this.posts.get(cid);
        if (post != null)
        {
          TextView time = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "time"));
          String side = post.getString(3);
          TextView sender = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "sender"));
          TextView receiver = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "receiver"));
          String t1 = ChatHelper.getRelativeTime(post.getString(5));
          String data = post.getString(4);
          post.getString(2);

          time.setText(t1);
          // "0" marks a message sent by this user
          if ("0".equals(side)) {
            // The hidden side takes no layout space.
            receiver.setVisibility(View.GONE);
            sender.setText(Html.fromHtml(data));
            // onClick parses this position tag to find which row was tapped.
            sender.setTag(Integer.valueOf(cid));
            sender.setOnClickListener(this);
          } else {
            sender.setVisibility(View.GONE);
            receiver.setText(Html.fromHtml(data));
            receiver.setTag(Integer.valueOf(cid));
            receiver.setOnClickListener(this);
          }
        }
      } catch (Exception e) {} }

    protected void openChat(int index) { try { JSONArray post = (JSONArray)this.posts.get(index);
        String uid = post.getString(1);
        String nick = post.getString(2);
        this.chatActivity.showMessageDialog(uid, nick, 2);
      }
      catch (Exception e) {}
    }

    @Override
    public int getCount()
    {
      int count = 0;
      try {
        if (this.posts != null) {
          count = this.posts.size();
        }
      }
      catch (Exception e) {}

      return count;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
      View rowView;
      try {
        // Example: a 10-slot cache asked for index 12 is replaced by a fresh 22-slot array, which
        // starts empty, so earlier rows are inflated and bound again when shown.
        if ((this.postViews == null) || (index >= this.postViews.length)) {
          this.postViews = new View[index + 10];
        }
        rowView = this.postViews[index];
        if (rowView == null) {
          int id = ChatHelper.getResourceId("layout", "conversationrow");
          rowView = this.inflater.inflate(id, parent, false);
          bindPostView(rowView, index);
          this.postViews[index] = rowView;
        }
      }
      catch (Exception e) {
        // After any inflate or bind error, the recycled view is returned instead of a new row.
        rowView = convertView;
      }

      return rowView;
    }

    @Override
    public boolean isEnabled(int index) {
      // Rows are not selectable as list items; taps reach only the sender or receiver text view's
      // own listener.
      return false;
    }

    @Override
    public void onClick(View view) {
      try {
        // A view without a tag throws here, and the click is ignored.
        int index = Integer.parseInt(view.getTag().toString());
        int id = view.getId();
        int senderId = ChatHelper.getResourceId("id", "sender");
        int receiverId = ChatHelper.getResourceId("id", "receiver");
        if ((id == senderId) || (id == receiverId)) {
          openChat(index);
        }
      }
      catch (Exception e) {}
    }
  }
