/*
 * Saves profile edits from a popup, but only when something changed. The constructor takes the
 * four edit fields together with the values they held when the popup opened. On a click, the
 * listener compares the current text against those stored values and then dismisses the popup.
 */
package com.lanretia.ladychat;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

class ApplyChangesListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText mood;
	final EditText lookingFor;
	final EditText url;
	final EditText location;
	final String moodExisting;
	final String lookingForExisting;
	final String urlExisting;
	final String locationExisting;
	final PopupWindow popupWindow;
    ApplyChangesListener(ChatActivity activity, EditText mood, EditText lookingFor, EditText url, EditText location,
			String moodText, String lookingForText, String urlText, String locationText, PopupWindow popupWindow){
		this.activity = activity;
        this.mood = mood;
        this.lookingFor = lookingFor;
        this.url = url;
        this.location = location;
		this.moodExisting = moodText;
		this.lookingForExisting = lookingForText;
		this.urlExisting = urlText;
		this.locationExisting = locationText;
		this.popupWindow = popupWindow;
	}
	@Override
	public void onClick(View view){
		try{
			// Mood, lookingFor and url are trimmed before comparing, but location is not, so
			// adding trailing spaces to the location alone counts as a change and is sent to
			// updateProfile.
			String moodStr = mood.getText().toString().trim();
			String lookingForStr = lookingFor.getText().toString().trim();
			String urlStr = url.getText().toString().trim();
			String locationStr = location.getText().toString();
			
			// The fields are combined with OR, so any single edit sends all four values: if only
			// the url differs, updateProfile still receives the unchanged mood, lookingFor and
			// location as well.
			boolean changed = !moodStr.equals(moodExisting) || !lookingForStr.equals(lookingForExisting) || !urlStr.equals(urlExisting) || !locationStr.equals(locationExisting);
			
			if(changed)
				activity.updateProfile(moodStr, lookingForStr, urlStr, locationStr);

			// The popup closes whether or not updateProfile ran, so confirming an unchanged form
			// just dismisses it.
			popupWindow.dismiss();
		}catch(Exception e){}
	}
}
