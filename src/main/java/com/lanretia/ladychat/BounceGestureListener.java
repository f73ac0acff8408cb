/*
 * Feeds gestures into a BounceListView's shared scroll fields: a down stops motion, a fling starts
 * scrolling, and a tap stops motion but sets decay pending. Every callback returns false, so no
 * event is consumed here.
 */
package com.lanretia.ladychat;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BounceGestureListener implements GestureDetector.OnGestureListener {

	final BounceListView list;

	BounceGestureListener(BounceListView list) {
		this.list = list;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		list.decayPending = false;
		list.scrolling = false;
		list.velocity = 0;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		list.decayPending = true;
		list.scrolling = true;
		// Fling velocity is scaled down, so 2500 px/s becomes 100.
		list.velocity = velocityY / 25;
		list.lastTime = System.currentTimeMillis();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		list.decayPending = true;
		list.scrolling = false;
		list.velocity = 0;
		return false;
	}
}
