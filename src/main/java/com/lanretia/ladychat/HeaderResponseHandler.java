package com.lanretia.ladychat;

import android.text.Html;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Response handler that parses header JSON data and fills the given text views.
 */
 class HeaderResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    final TextView titleView;
    final TextView subtitleView;
    final TextView statusView;
    final TextView footerView;
    final ChatPostAdapter adapter;

    HeaderResponseHandler(ChatPostAdapter adapter, TextView title, TextView subtitle, TextView description, TextView lastUpdate) {
        this.adapter = adapter;
        titleView = title;
        subtitleView = subtitle;
        statusView = description;
        footerView = lastUpdate;
    }

    /**
     * Handle header JSON response.
     * Parse JSON array and show its first row in the views.
     */
    @Override
    public void onSuccess(String jsonData) {
        try {
            // Parse array of arrays
            JSONArray allData = new JSONArray(jsonData);
            // Only the first row of the outer array is read. An empty array leaves every view
            // unchanged, and any parse or cast failure is dropped.
            if (allData != null && allData.length() != 0) {
                // Get first row with header data
                JSONArray headerRow = (JSONArray) allData.get(0);
                headerRow.getString(0);
                // Columns used are 1 title, 2 subtitle, 3 description and 4 timestamp. A row with
                // fewer than five entries throws before any view is touched.
                String title = headerRow.getString(1);
                String subtitle = headerRow.getString(2);
                String description = headerRow.getString(3);
                // Parse timestamp to relative format
                String lastUpdate = ChatHelper.getRelativeTime(headerRow.getString(4));
                // A view is updated only when it exists and its value is non-empty, so a blank
                // field keeps the previous text. Title and subtitle are rendered as HTML.
                if (titleView != null && title != null && title.length() > 0) {
                    titleView.setText(Html.fromHtml(title));
                }
                if (subtitleView != null && subtitle != null && subtitle.length() > 0) {
                    subtitleView.setText(Html.fromHtml(subtitle));
                }
                if (statusView != null && description != null && description.length() > 0) {
                    statusView.setText(description);
                }
                if (footerView != null && lastUpdate != null && lastUpdate.length() > 0) {
                    footerView.setText(lastUpdate);
                }
            }
        }
        // Swallow exceptions in header parsing
        catch (Exception e) {
        }
        catch (Throwable e) {
        }
    }
}
