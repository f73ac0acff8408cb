/*
 * Wraps the platform NumberPicker so that its value is an index into a label array. Its callbacks
 * are relayed to one change listener and one scroll listener.
 */
package com.cyranex.viposlib.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of the items 0..n-1, shown by their labels. Forwards the NumberPicker's value changes
 * and scroll states to the wheel listeners.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

	WheelChangeListener changeListener;
	WheelScrollListener scrollListener;
	
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setItems(String[] labels) {
		// Minimum 0 makes item i show labels[i]. An empty array gives a maximum of -1, which
		// setMaxValue rejects with IllegalArgumentException.
		setMinValue(0);
		setDisplayedValues(labels);
		setMaxValue(labels.length - 1);
	}
	
	public int getCurrentItem() {
		return getValue();
	}
	
	public void setCurrentItem(int item) {
		setValue(item);
	}
	
	public void setChangeListener(WheelChangeListener listener) {
		changeListener = listener;
		setOnValueChangedListener(this);
	}
	
	public void setScrollListener(WheelScrollListener listener) {
		scrollListener = listener;
		setOnScrollListener(this);
	}

	@Override
	public void onValueChange(NumberPicker view, int oldVal, int newVal) {
		// The platform calls this only after setChangeListener has registered this view, so
		// changeListener is set by then.
		changeListener.onValueChange(this, oldVal, newVal);
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// SCROLL_STATE_FLING reaches neither listener, so a fling reports its start on touch and
		// its stop only when idle.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			scrollListener.onScrollStart(this);
		else if (scrollState == SCROLL_STATE_IDLE)
			scrollListener.onScrollStop(this);
	}

}
