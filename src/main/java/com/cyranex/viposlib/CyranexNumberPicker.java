/*
 * Fullscreen activity that lets the user choose a number made of a whole part and a two-digit
 * fraction. onCreate reads the labels, a "which" range selector and optional starting values from
 * the launching intent. It then builds both wheels and wires the submit and cancel listeners, and
 * those listeners finish the activity with its result. The wheels are kept in fields so
 * NumberPickerSubmitListener can read their values.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calendaa.ovulation.R;

public class CyranexNumberPicker extends Activity {
	
	
	/**
	 * Whole-number wheel; its range comes from the "which" extra.
	 */
	protected NumberPicker mainPicker;
	/**
	 * Hundredths wheel, fixed to 0 through 99.
	 */
	protected NumberPicker fractionPicker;
	
	/**
	 * Must run before setContentView, because requestFeature throws once content has been added;
	 * any failure is swallowed.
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
			
			// A missing or non-numeric extra leaves number or fraction at 0, which the checks
			// below treat as not given.
			try {
				number = Integer.parseInt(numberValue);
			} catch (Exception e) {
			}
			
			try {
				fraction = Integer.parseInt(fractionValue);
			} catch (Exception e) {
			}
			
			setContentView(R.layout.picker11);
			
			// "which" selects the range and default of the main wheel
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
			
			TextView titleText = (TextView)findViewById(R.id.picker11_title);
			titleText.setText(title);
				
			Button button1 = (Button)findViewById(R.id.picker11_submit);
			Button button2 = (Button)findViewById(R.id.picker11_cancel);
				
			button1.setText(yes);
			button2.setText(no);
				
			button2.setOnClickListener(new NumberPickerCancelListener(this));
			button1.setOnClickListener(new NumberPickerSubmitListener(this));
				
			mainPicker = (NumberPicker)findViewById(R.id.numberpicker_main);
			fractionPicker = (NumberPicker)findViewById(R.id.numberpicker_frac);
				
			mainPicker.setMinValue(minValue);
			mainPicker.setMaxValue(maxValue);
			
			// A value of 0 or below falls back to the range default; for example, with which "2"
			// and no number extra the wheel starts at 60.
			if (number > 0) {
				
				mainPicker.setValue(number);
				
			} else {
				
				mainPicker.setValue(defaultValue);
				
			}
			
			// With wrap off, scrolling stops at the ends of the range instead of cycling.
			mainPicker.setWrapSelectorWheel(false);
				
			fractionPicker.setMinValue(0);
			fractionPicker.setMaxValue(99);
			fractionPicker.setWrapSelectorWheel(false);
			
			// With no fraction given the wheel keeps its starting position, which is 0 for a fresh
			// picker.
			if (fraction > 0) {
				
				fractionPicker.setValue(fraction);
				
			}
			
			// Shows fractions below 10 with a leading zero, matching the two-digit fraction the
			// submit listener returns.
			fractionPicker.setFormatter(new NumberPickerFormatter(this));
			
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
	}

}
