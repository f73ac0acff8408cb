/*
 * Closes the number picker with RESULT_CANCELED and an empty intent when the cancel button is
 * clicked, and swallows any exception.
 */
package com.cyranex.viposlib;

import android.content.Intent;
import android.view.View;

class NumberPickerCancelListener implements View.OnClickListener {
	
	final CyranexNumberPicker picker;
	
	NumberPickerCancelListener(CyranexNumberPicker np) {
		picker = np;
	}

	public void onClick(View v) {
		try {
			
			Intent data = new Intent();
			
			picker.setResult(android.app.Activity.RESULT_CANCELED, data);
			picker.finish();

		} catch (Exception e) {
		}
	}
	
}
