package com.lanretia.ladychat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Adapter for one conversation thread. Rows are not selectable, and only the sender and receiver
 * text views react to clicks.
 */
public class ConversationAdapter extends ChatPostAdapter
  {
    protected final boolean canSelect = true;
    protected ChatActivity chatActivity = null;

    public ConversationAdapter(Context context) {
      super(context);
      try { this.chatActivity = ((ChatActivity)context);
      }
      catch (Exception localException) {}
    }

    @Override
    protected void bindPostView(View rowView, int cid) {
      try {
        JSONArray post = (JSONArray)this.posts.get(cid);
        if (post != null)
        {
          TextView time = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "time"));
          // Column 3 selects the side, column 4 holds the HTML text and column 5 the timestamp.
          String cT = post.getString(3);
          TextView sender = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "sender"));
          TextView receiver = (TextView)rowView.findViewById(ChatHelper.getResourceId("id", "receiver"));
          String t1 = ChatHelper.getRelativeTime(post.getString(5).toString());
          String data = post.getString(4).toString();
          post.getString(2);

          time.setText(t1);
          // "0" marks a message sent by this user
          if ("0".equals(cT)) {
            // 8 is View.GONE, so the hidden side takes no layout space.
            receiver.setVisibility(8);
            sender.setText(Html.fromHtml(data));
            sender.setTag(Integer.valueOf(cid));
            sender.setOnClickListener(this);
          } else {
            sender.setVisibility(8);
            receiver.setText(Html.fromHtml(data));
            receiver.setTag(Integer.valueOf(cid));
            receiver.setOnClickListener(this);
          }
        }
      } catch (Exception localException) {} }

    protected void openChat(int index) { try { JSONArray post = (JSONArray)this.posts.get(index);
        String idw = post.getString(1).toString();
        String nickw = post.getString(2).toString();
        this.chatActivity.showMessageDialog(idw, nickw, 2);
      }
      catch (Exception localException) {}
    }

    @Override
    public int getCount()
    {
      int blc = 0;
      try {
        if (this.posts != null) {
          blc = this.posts.size();
        }
      }
      catch (Exception localException) {}

      return blc;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
      View rowView;
      try {
        // Rows are inflated and bound once per index and then cached. Growing the cache allocates
        // a new array of index + 10 slots (index 25 gives 35), so earlier rows are inflated again.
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
      catch (Exception localException) {
        // On any failure the recycled view is returned, which may be null.
        rowView = convertView;
      }

      return rowView;
    }

    @Override
    public boolean isEnabled(int index) {
      return false;
    }

    @Override
    public void onClick(View view) {
      try {
        // The tag holds the row index set in bindPostView. An untagged view throws and the click
        // is ignored.
        int index = Integer.parseInt(view.getTag().toString());
        int id = view.getId();
        int uid = ChatHelper.getResourceId("id", "sender");
        int gid = ChatHelper.getResourceId("id", "receiver");
        if ((id == uid) || (id == gid)) {
          openChat(index);
        }
      }
      catch (Exception localException) {}
    }
  }
