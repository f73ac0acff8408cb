/*
 * Shows a full-screen picker. The number wheel covers a range chosen by the "which" extra, and the
 * fraction wheel covers 00 to 99. The submit and cancel buttons go to their listener classes, and
 * both wheels share one change listener and one scroll listener. The intent's extras supply the
 * title, the button labels and the starting number and fraction. Any failure in onCreate is
 * swallowed, leaving whatever had been set up by then.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calendaa.ovulation.R;
import com.cyranex.viposlib.picker.WheelView;

/**
 * Full-screen activity picking a number with two decimal places on two wheels. The number wheel's
 * items start at the range minimum, the offset PickerSubmitListener adds back.
 */
public class CyranexPicker extends Activity {
	
	
	boolean scrolling = false;
	
	/**
	 * Runs before setContentView because window features must be requested before content is
	 * added. A failure here is swallowed, so the picker still opens.
	 */
	protected void setupWindow(Activity activity) {
		try {

				Window window = activity.getWindow();
		    	window.requestFeature(Window.FEATURE_NO_TITLE);
		    	window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);

			
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			
			super.onCreate(savedInstanceState);
			
			setupWindow(this);
			
			// Defaults used when "which" is none of "1" to "4": the range is 0 to 100 and the
			// start is 0.
			int maxValue = 100;
			int minValue = 0;
			int defaultValue = 0;
			int fraction = 0;
			
			Intent intent = getIntent();
			
			String what = intent.getStringExtra("which");
			String title = intent.getStringExtra("title");
			
			String yes = intent.getStringExtra("yes");
			String no = intent.getStringExtra("no");
			
			String numberValue = intent.getStringExtra("number");
			
			int number = 0;
			
			String fractionValue = intent.getStringExtra("fraction");
			
			// A missing or non-numeric extra leaves number at 0, which below means "start at the
			// default".
			try {
				number = Integer.parseInt(numberValue);
			} catch (Exception e) {
			}
			
			// Likewise, a bad fraction stays 0, so the fraction wheel is not moved and shows "00".
			try {
				fraction = Integer.parseInt(fractionValue);
			} catch (Exception e) {
			}
			
			setContentView(R.layout.picker);
			
			// "which" selects the range and default of the number wheel, as in CyranexNumberPicker
			if ("1".equals(what)) {
				
				maxValue = 700;
				minValue = 70;
				defaultValue = 120;
				
			} else if ("2".equals(what)) {
				
				maxValue = 300;
				minValue = 30;
				defaultValue = 60;
				
			} else if ("3".equals(what)) {
				
				maxValue = 101;
				minValue = 95;
				defaultValue = 98;
				
			} else if ("4".equals(what)) {
				
				maxValue = 41;
				minValue = 35;
				defaultValue = 37;
				
			}
			
			TextView titleText = (TextView)findViewById(R.id.picker_title);
			titleText.setText(title);
				
			Button button1 = (Button)findViewById(R.id.picker_submit);
			Button button2 = (Button)findViewById(R.id.picker_cancel);
				
			button1.setText(yes);
			button2.setText(no);
				
			button2.setOnClickListener(new PickerCancelListener(this));
			button1.setOnClickListener(new PickerSubmitListener(this, minValue));
				
			WheelView numberWheel = (WheelView)findViewById(R.id.pick_number);
			WheelView fractionWheel = (WheelView)findViewById(R.id.pick_fraction);
			
			// Item i of the number wheel shows minValue + i; the fraction wheel shows 00..99.
			String[] numbers = new String[maxValue - minValue + 1];
			
			// For example, "2" gives min 30 and max 300, so there are 271 items, "30" through
			// "300".
			for (int i = 0; i < numbers.length; i++)
				numbers[i] = String.valueOf(minValue + i);
			
			String[] fractions = new String[100];
			
			// Values below 10 get a leading zero, so 5 becomes "05".
			for (int i = 0; i < fractions.length; i++)
				fractions[i] = (i < 10 ? "0" : "") + i;
			
			numberWheel.setItems(numbers);
			numberWheel.setWrapSelectorWheel(false);
			
			// With "1", a number of 150 selects item 80; a number of 0 selects the default 120,
			// which is item 50. With wrapping off, setValue clamps, so 800 lands on the last item,
			// "700".
			if (number > 0) {
				
				numberWheel.setCurrentItem(number - minValue);
				
			} else {
				
				numberWheel.setCurrentItem(defaultValue - minValue);
				
			}
			
			fractionWheel.setItems(fractions);
			fractionWheel.setWrapSelectorWheel(false);
			
			// Only a positive fraction moves the wheel; a value above 99 is clamped to "99".
			if (fraction > 0) {
				
				fractionWheel.setCurrentItem(fraction);
				
			}
			
			// Each listener is shared by both wheels; the callbacks receive the WheelView that
			// fired, which tells the wheels apart.
			PickerChangeListener changeListener = new PickerChangeListener(this);
			PickerScrollListener scrollListener = new PickerScrollListener(this);
			
			numberWheel.setChangeListener(changeListener);
			numberWheel.setScrollListener(scrollListener);
			fractionWheel.setChangeListener(changeListener);
			fractionWheel.setScrollListener(scrollListener);
			
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
	}

}
