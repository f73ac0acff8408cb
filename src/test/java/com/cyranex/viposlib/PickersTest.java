/*
 * Robolectric tests that start the number picker and the wheel picker directly from intents, then
 * check the title, button labels, value range and starting value, and the result code and data
 * returned by submit or cancel. Each test also opens a picker without extras to check the
 * defaults. Helpers build the intent, find a NumberPicker's inner text field, read labels, check
 * results, and drag a wheel slowly and let it settle.
 */
package com.cyranex.viposlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.calendaa.ovulation.R;
import com.cyranex.viposlib.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * With extras true, the intent carries kind "4", title, OK and Back labels, whole number "37"
	 * and fraction "5"; with false, the picker must use its defaults.
	 */
	static Intent intent(Class<?> c, boolean extras) {
		Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.calendaa.ovulation", c.getName());
		if (extras)
			i.putExtra("which", "4").putExtra("title", "Temperature").putExtra("yes", "OK").putExtra("no", "Back")
					.putExtra("number", "37").putExtra("fraction", "5");
		return i;
	}

	static <T extends Activity> T open(Class<T> c, boolean extras) {
		return Robolectric.buildActivity(c, intent(c, extras)).setup().get();
	}

	/**
	 * Returns the first EditText child, which is the picker's text field, or null if it has none.
	 */
	static EditText field(ViewGroup picker) {
		for (int i = 0; i < picker.getChildCount(); i++)
			if (picker.getChildAt(i) instanceof EditText)
				return (EditText)picker.getChildAt(i);
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	/**
	 * The activity must be finishing with the given code; the value is checked in both the "data"
	 * extra and, when not null, the intent's data URI.
	 */
	static void assertResult(Activity a, int code, String data) {
		assertTrue(a.isFinishing());
		assertEquals(code, shadowOf(a).getResultCode());
		assertEquals(data, shadowOf(a).getResultIntent().getStringExtra("data"));
		if (data != null)
			assertEquals(data, shadowOf(a).getResultIntent().getData().toString());
	}

	// a slow drag (no fling) by half the wheel's height; scrolling holds until release, then the wheel settles
	static void drag(CyranexPicker p, WheelView w) {
		// Ten moves, each 1000 ms apart, carry the finger from the middle to the top in steps of
		// one tenth of half the height, so the speed stays too low for a fling.
		long t = SystemClock.uptimeMillis();
		int x = w.getWidth() / 2, y = w.getHeight() / 2;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - y * i / 10, 0));
		assertTrue(p.scrolling);
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, x, 0, 0));
		assertFalse(p.scrolling);
		// Advances the main looper 20 × 50 ms, one second in all, and calls computeScroll after
		// each step so the scroller moves the wheel to its final item.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			w.computeScroll(); // what a draw pass does
		}
	}

	// job 21, picker11: range, title and value from the intent, submit "37.05", defaults without extras, cancel
	@Test
	public void numberPickerShowsRangeAndReturnsValue() {
		CyranexNumberPicker p = open(CyranexNumberPicker.class, true);
		assertEquals("Temperature", text(p, R.id.picker11_title));
		assertEquals("OK", text(p, R.id.picker11_submit));
		assertEquals("Back", text(p, R.id.picker11_cancel));
		// Kind "4" gives the range 35 to 41.
		assertEquals(35, p.mainPicker.getMinValue());
		assertEquals(41, p.mainPicker.getMaxValue());
		assertEquals("37", field(p.mainPicker).getText().toString());
		// The fraction "5" is shown with two digits, as "05".
		assertEquals("05", field(p.fractionPicker).getText().toString());
		p.findViewById(R.id.picker11_submit).performClick();
		assertResult(p, Activity.RESULT_OK, "37.05");

		p = open(CyranexNumberPicker.class, false);
		assertEquals("", text(p, R.id.picker11_title));
		// Without extras, the title is empty and the range is 0 to 100.
		assertEquals(0, p.mainPicker.getMinValue());
		assertEquals(100, p.mainPicker.getMaxValue());
		p.findViewById(R.id.picker11_cancel).performClick();
		assertResult(p, Activity.RESULT_CANCELED, null);
	}

	// typing into the main field selects the number once it is full length, then submit returns it
	@Test
	public void numberPickerTypingSelects() {
		CyranexNumberPicker p = open(CyranexNumberPicker.class, true);
		EditText f = field(p.mainPicker);
		// A single "3" is shorter than the two-digit values, so the value stays 37.
		f.getText().replace(0, f.length(), "3");
		assertEquals(37, p.mainPicker.getValue());
		// "39" is full length, so 39 is selected, and submit then returns "39.05".
		f.getText().append("9");
		assertEquals(39, p.mainPicker.getValue());
		p.findViewById(R.id.picker11_submit).performClick();
		assertResult(p, Activity.RESULT_OK, "39.05");
	}

	// job 21, wheel picker: range, title and items from the intent, submit "37.05", dragged wheels, defaults, cancel
	@Test
	public void wheelPickerShowsRangeAndReturnsValue() {
		CyranexPicker p = open(CyranexPicker.class, true);
		WheelView number = (WheelView)p.findViewById(R.id.pick_number);
		WheelView frac = (WheelView)p.findViewById(R.id.pick_fraction);
		assertEquals("Temperature", text(p, R.id.picker_title));
		assertEquals("OK", text(p, R.id.picker_submit));
		assertEquals("Back", text(p, R.id.picker_cancel));
		// Index 6 is the last of seven items, "35" to "41".
		assertEquals(6, number.getMaxValue());
		assertEquals("35", number.getDisplayedValues()[0]);
		assertEquals("41", number.getDisplayedValues()[6]);
		// Item 2 is "37", counted as 35 + 2.
		assertEquals(2, number.getCurrentItem());
		assertEquals("05", frac.getDisplayedValues()[frac.getCurrentItem()]);
		p.findViewById(R.id.picker_submit).performClick();
		assertResult(p, Activity.RESULT_OK, "37.05");

		p = open(CyranexPicker.class, true);
		number = (WheelView)p.findViewById(R.id.pick_number);
		frac = (WheelView)p.findViewById(R.id.pick_fraction);
		// Each drag must move its wheel exactly one item, giving 38 and 06.
		drag(p, number);
		drag(p, frac);
		p.findViewById(R.id.picker_submit).performClick();
		assertResult(p, Activity.RESULT_OK, "38.06"); // each wheel one item on

		p = open(CyranexPicker.class, false);
		number = (WheelView)p.findViewById(R.id.pick_number);
		assertEquals("", text(p, R.id.picker_title));
		// Without extras, the wheel holds "0" to "100", 101 items, and starts on the first one.
		assertEquals(100, number.getMaxValue());
		assertEquals("0", number.getDisplayedValues()[0]);
		assertEquals(0, number.getCurrentItem());
		p.findViewById(R.id.picker_cancel).performClick();
		assertResult(p, Activity.RESULT_CANCELED, null);
	}
}
