package com.lanretia.ladychat;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Popup window for displaying private message conversation.
 * Contains a BounceListView with a ConversationAdapter to show message threads.
 * Themed popup with scrollable list and close button.
 */
public class ConversationPopup {

    protected final boolean isVisible = true;
    protected final boolean isScrollable = true;
    protected final boolean isFocusable = true;

    protected Context context = null;
    protected BounceListView listView = null;
    protected ListView fallbackListView = null;
    protected ConversationAdapter adapter = null;

    /**
     * Creates a conversation popup for viewing private messages with another user.
     * Inflates popup layout, sets up conversation list, displays popup window.
     * @param context Activity context
     * @param userName User name to display in popup header
     */
    public ConversationPopup(Context context, String userName) {
        try {
            this.context = context;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutId = ChatHelper.getResourceId("layout", "conversation");
            View popupView = layoutInflater.inflate(layoutId, null);
            int listViewId = ChatHelper.getResourceId("id", "mylist");
            // The layout's mylist view must be a BounceListView. Otherwise the cast throws and no
            // popup is shown.
            this.listView = (BounceListView) popupView.findViewById(listViewId);
            int nickViewId = ChatHelper.getResourceId("id", "nick");
            TextView nickView = (TextView) popupView.findViewById(nickViewId);
            if (nickView != null && userName != null) {
                nickView.setText(Html.fromHtml(userName));
            }
            // The adapter is attached before the window is shown, so setMessages can fill it right
            // away.
            setupAdapter(context);
            showPopup(popupView);
            int popupContentId = ChatHelper.getResourceId("id", "conversation");
            LinearLayout content = (LinearLayout) popupView.findViewById(popupContentId);
            ChatHelper.setThemeBackground(content);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up conversation adapter and configures BounceListView.
     * Enables bounce behavior.
     * @param context Activity context
     */
    protected void setupAdapter(Context context) {
        try {
            this.adapter = new ConversationAdapter(context);
            this.listView.setAdapter(this.adapter);
            this.listView.reset();
            this.listView.setBounce(true);
        } catch (Exception e) {
        }
    }

    /**
     * Creates and displays the conversation popup window.
     * Covers entire device screen with transparent background.
     * Wires close button to dismiss popup.
     * @param contentView Popup layout view
     */
    protected void showPopup(View contentView) {
        try {
            int width = ChatHelper.getScreenWidth();
            int height = ChatHelper.getScreenHeight();
            // The popup spans the full screen size and is focusable (last argument true), so it
            // receives touch and key input until dismissed.
            PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
            int animationId = ChatHelper.getResourceId("style", "animationPopup");
            popupWindow.setAnimationStyle(animationId);
            ChatHelper.setTransparentBackground(popupWindow);
            // No gravity with offsets 0,0 places the window at the top-left corner.
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
            ChatHelper.playClickSound();
            int closeButtonId = ChatHelper.getResourceId("id", "buttondone");
            ImageButton closeButton = (ImageButton) contentView.findViewById(closeButtonId);
            // The listener holds this window so the close button dismisses exactly this popup.
            closeButton.setOnClickListener(new DismissListener(this, popupWindow));
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Populates conversation with message data.
     * If adapter not initialized, creates it.
     * Plays notification sound and scrolls to top of list.
     * @param rows JSONArray of conversation message rows to display
     */
    protected void setMessages(JSONArray rows) {
        try {
            // Null or empty rows leave the current list untouched and play no sound.
            if (rows == null || rows.length() == 0) {
                return;
            }
            if (this.adapter == null) {
                setupAdapter(this.context);
            }
            // A missing adapter is rebuilt first, so rows are never set on a null adapter unless
            // setup itself failed.
            this.adapter.setPosts(rows);
            this.adapter.notifyDataSetChanged();
            ChatHelper.playNotificationSound();
            // After every update the list returns to the first row with its bounce offset reset.
            this.listView.setSelection(0);
            this.listView.reset();
        } catch (Exception e) {
        }
    }
}
