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
		list.touchReleased = false;
		list.flinging = false;
		list.flingVelocity = 0;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		list.touchReleased = true;
		list.flinging = true;
		list.flingVelocity = velocityY / 25;
		list.flingTime = System.currentTimeMillis();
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
		list.touchReleased = true;
		list.flinging = false;
		list.flingVelocity = 0;
		return false;
	}
}
