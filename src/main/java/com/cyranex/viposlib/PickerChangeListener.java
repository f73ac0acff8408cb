/*
 * Change listener for CyranexPicker wheels whose onValueChange is empty, so wheel value changes
 * trigger nothing here.
 */
package com.cyranex.viposlib;

import com.cyranex.viposlib.picker.WheelChangeListener;
import com.cyranex.viposlib.picker.WheelView;

class PickerChangeListener implements WheelChangeListener {

	final CyranexPicker picker;
	
	PickerChangeListener(CyranexPicker nPick) {
		picker = nPick;
	}
	
	@Override
	public void onValueChange(WheelView wh, int old, int change) {
	}

}
