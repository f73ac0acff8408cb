/*
 * Returns the chosen number to the launching activity with RESULT_OK as a decimal string, made of
 * the whole part and a two-digit fraction.
 */
package com.cyranex.viposlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NumberPickerSubmitListener implements View.OnClickListener {
	
	final CyranexNumberPicker picker;
	
	NumberPickerSubmitListener(CyranexNumberPicker np) {
		picker = np;
	}

	@Override
	public void onClick(View v) {
		try {

			int number = picker.mainPicker.getValue();
			int part = picker.fractionPicker.getValue();
			
			String p = ".";
			
			// Pads the fraction, so 98 and 5 give "98.05" rather than "98.5".
			if (part < 10)
				p += "0";

			String rtnValue = String.valueOf(number) + p + String.valueOf(part);
			
			// The value travels both as the intent's data URI and as its "data" extra.
			Intent data = new Intent("OK", Uri.parse(rtnValue));
			data.putExtra("data", rtnValue);
			
			picker.setResult(android.app.Activity.RESULT_OK, data);
			picker.finish();

		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	
}
