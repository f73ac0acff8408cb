/*
 * Opens the soft keyboard for one input field; showKeyboardDelayed posts it so that it runs 100 ms
 * later.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable
{
	final EditText input;
	ShowKeyboardTask(EditText edit){
		input = edit;
	}
	@Override
	public void run(){
		try{
		  InputMethodManager imm = (InputMethodManager)LadyChatApp.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		  // SHOW_IMPLICIT makes this a request that the input method may decline, rather than a
		  // forced display.
		  imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}catch(Exception e){}
	}
}
