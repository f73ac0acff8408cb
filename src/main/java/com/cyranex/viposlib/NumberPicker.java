package com.cyranex.viposlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The main wheel of picker11. Watches its own text field, so typing a full number selects it.
 * numberLength is the length of a full number, learned by NumberPickerTextWatcher.
 */
public class NumberPicker extends android.widget.NumberPicker {

	int numberLength;
	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			
			for (int i = 0; i < getChildCount(); i++) {
				
				if (getChildAt(i) instanceof EditText)
					((EditText)getChildAt(i)).addTextChangedListener(new NumberPickerTextWatcher(this));
				
			}
			
		} catch (Exception e) {
		}
	}

}
