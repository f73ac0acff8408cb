package com.lanretia.ladychat;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that bounces back when flung past either end. BounceGestureListener
 * reads the fling, BounceScroller runs the frames.
 */
public class BounceListView extends ListView implements AbsListView.OnScrollListener {

	static final float DAMPING = 0.85f;

	static final float MIN_VELOCITY = 2f;

	final Handler handler = new Handler();

	final Runnable scrollRunnable = new BounceScroller(this);

	long frameDelay = 16;

	boolean stopPending = false;

	boolean scrolling = false;

	boolean decayPending = false;

	boolean bounceEnabled = false;

	float velocity = 0;

	long lastTime = 0;

	int firstVisible = 0;

	int lastVisible = 0;

	int headerCount = 0;

	int footerCount = 0;

	int adapterCount = 0;

	int childCount = 0;

	int touchState = 0;

	int padding = 0;

	View edgeChild = null;

	GestureDetector gestureDetector = null;

	View header = null;

	View footer = null;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// A blank header and footer give the list room to run past its
			// ends; BounceScroller brings it back under them. It finds the last
			// row only while two rows show beside the footer, so onSizeChanged
			// makes them a quarter of the list's height: rows up to three
			// quarters of it still come back to the bottom edge.
			header = new View(context);
			addHeaderView(header, null, false);
			footer = new View(context);
			addFooterView(footer, null, false);
			gestureDetector = new GestureDetector(context,
					new BounceGestureListener(this));
			setOnScrollListener(this);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h / 4));
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h / 4));
	}

	public void setBounce(boolean enabled) {
		bounceEnabled = enabled;
	}

	/**
	 * Clears the bounce state after new rows are shown and lets the scroller
	 * settle the rows under the header.
	 */
	public void reset() {
		try {
			stopPending = false;
			scrolling = false;
			decayPending = false;
			velocity = 0;
			handler.postDelayed(scrollRunnable, frameDelay);
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			gestureDetector.onTouchEvent(event);
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				// Finger lifted (a fling is seen here too)
				touchState = 0;
				handler.postDelayed(scrollRunnable, frameDelay);
			} else {
				touchState = 1;
			}
		} catch (Exception ex) {
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts include the header and footer rows
		firstVisible = firstVisibleItem;
		lastVisible = firstVisibleItem + visibleItemCount;
		adapterCount = totalItemCount;
		childCount = getChildCount();
		headerCount = getHeaderViewsCount();
		footerCount = getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list's own fling may end past an end once the scroller is idle
		if (scrollState == SCROLL_STATE_IDLE)
			handler.postDelayed(scrollRunnable, frameDelay);
	}
}
