/*
 * Pads values below 10 with a leading zero, so 5 shows as "05" and 42 stays "42"; format never
 * uses the picker field.
 */
package com.cyranex.viposlib;

import android.widget.NumberPicker;

class NumberPickerFormatter implements NumberPicker.Formatter {

	final CyranexNumberPicker picker;
	
	NumberPickerFormatter(CyranexNumberPicker v) {
		picker = v;
	}

	@Override
	public String format(int number) {
		
		String r = String.valueOf(number);
		
		if (number < 10)
			return "0" + r;
		
		return r;
	}
	
}
