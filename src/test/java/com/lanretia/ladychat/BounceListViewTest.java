package com.lanretia.ladychat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BounceListViewTest {

	/** Job 15: a fling past either end of the list comes back inside it. */
	@Test
	public void flingPastEitherEndBouncesBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BounceListView list = new BounceListView(activity, null);
		String[] rows = new String[14];
		for (int i = 0; i < rows.length; i++)
			rows[i] = "row " + i;
		list.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// taller than half the list, as the chat's post rows are
				View row = super.getView(position, convertView, parent);
				row.setMinimumHeight(parent.getHeight() * 9 / 16);
				return row;
			}
		});
		list.reset();
		list.setBounce(true);
		activity.setContentView(list);
		settle();
		assertEquals(1, list.getFirstVisiblePosition()); // first row under the header

		// past the top: the list's own fling from mid-list runs into the header
		list.setSelectionFromTop(6, 0);
		settle();
		fling(list, 50, 400, false);
		settle();
		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals(0, list.getChildAt(0).getTop());

		// past the bottom, hard: the list's own fling from mid-list runs into the footer
		list.setSelectionFromTop(6, 0);
		settle();
		fling(list, 400, 50, false);
		settle();
		assertLastRowAtBottom(list, rows.length);

		// past the bottom, hard, near the end: the drag itself shows the footer before the fling
		list.setSelectionFromTop(rows.length - 1, 0);
		settle();
		fling(list, 400, 100, true);
		settle();
		assertLastRowAtBottom(list, rows.length);
	}

	private void assertLastRowAtBottom(BounceListView list, int lastRow) {
		assertEquals(lastRow, list.getLastVisiblePosition()); // footer out of view
		assertEquals(list.getHeight(), list.getChildAt(lastRow - list.getFirstVisiblePosition()).getBottom());
	}

	private void fling(BounceListView list, int fromY, int toY, boolean footerShown) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 3; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					50, fromY + (toY - fromY) * i / 3, 0));
		if (footerShown)
			assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
