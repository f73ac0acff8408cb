/*
 * Tracks scrolling on the CyranexPicker wheels by setting picker.scrolling to true when a wheel
 * starts scrolling and to false when one stops.
 */
package com.cyranex.viposlib;

import com.cyranex.viposlib.picker.WheelScrollListener;
import com.cyranex.viposlib.picker.WheelView;

class PickerScrollListener implements WheelScrollListener {
	
	final CyranexPicker picker;
	
	PickerScrollListener(CyranexPicker nPick) {
		picker = nPick;
	}

	@Override
	public void onScrollStart(WheelView wheelView) {
		picker.scrolling = true;
	}

	@Override
	public void onScrollStop(WheelView wheelView) {
		picker.scrolling = false;
	}
}
