/*
 * WheelView calls these when a touch scroll starts and when scrolling stops.
 */
package com.cyranex.viposlib.picker;

public interface WheelScrollListener {

	void onScrollStart(WheelView wheel);

	void onScrollStop(WheelView wheel);

}
