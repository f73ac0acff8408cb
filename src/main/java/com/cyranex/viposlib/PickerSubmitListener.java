/*
 * Builds the CyranexPicker result from its two wheels and finishes the picker with RESULT_OK,
 * passing the value as both the intent's data URI and its "data" extra.
 */
package com.cyranex.viposlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calendaa.ovulation.R;
import com.cyranex.viposlib.picker.WheelView;

class PickerSubmitListener implements View.OnClickListener {
	
	final CyranexPicker picker;
	/**
	 * Number shown by the first item of the number wheel, whose positions start at 0.
	 */
	final int offset;
	
	PickerSubmitListener(CyranexPicker np, int off) {
		picker = np;
		offset = off;
	}

	@Override
	public void onClick(View v) {
		try {
			
			WheelView whNum = (WheelView)picker.findViewById(R.id.pick_number);
			WheelView whFrac = (WheelView)picker.findViewById(R.id.pick_fraction);
			
			// Example: offset 35 with item 2 gives 37, and with fraction item 5 the result is
			// "37.05".
			int numberValue = offset + whNum.getCurrentItem();			
			int part = whFrac.getCurrentItem();
						
			String p = ".";
			
			if (part < 10)
				p += "0";

			String rtnValue = String.valueOf(numberValue) + p + String.valueOf(part);
			
			Intent data = new Intent("OK", Uri.parse(rtnValue));
			data.putExtra("data", rtnValue);
			
			picker.setResult(android.app.Activity.RESULT_OK, data);
			picker.finish();

		} catch (Exception e) {
		}
	}
	
}
