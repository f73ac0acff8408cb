/*
 * Click handler for a search dialog that reads the typed text and, with at least three characters,
 * runs the activity's search, closes the dialog and hides the keyboard. Shorter text only shows
 * the min_search toast and leaves the dialog open for another try.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Listener for the search button; the search term needs at least three characters
 */
class SearchSubmitListener implements View.OnClickListener {
    final ChatActivity activity;
    final Dialog dialog;
    final EditText input;

    SearchSubmitListener( ChatActivity activity, EditText input, Dialog dialog )
    {
        this.activity = activity;
        this.input    = input;
        this.dialog   = dialog;
    }


    @Override
    public void onClick( View v )
    {
        try {
            String searchTerm = input.getText().toString();
            // Example: "ab" (length 2) shows the toast, while "abc" (length 3) starts the search.
            if (searchTerm.length() >= 3) {
                activity.searchPosts( searchTerm  );
                dialog.dismiss();
                ChatHelper.hideKeyboard( input );
            }
            else ChatHelper.showToastById( ChatHelper.getResourceId("string", "min_search") );
        } catch ( Exception ignored ) { }
    }
}
