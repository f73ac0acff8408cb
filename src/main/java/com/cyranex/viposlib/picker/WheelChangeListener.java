/*
 * WheelView calls this with the old and new item index after the selection changes.
 */
package com.cyranex.viposlib.picker;

public interface WheelChangeListener {

	void onValueChange(WheelView wheel, int oldItem, int newItem);

}
