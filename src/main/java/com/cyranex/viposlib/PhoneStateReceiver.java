/*
 * Turns phone-state broadcasts into an integer code and passes it to lib.onPhoneState; other
 * actions are ignored.
 */
package com.cyranex.viposlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {

	final CyranexLib lib;
	
	PhoneStateReceiver(CyranexLib p) {
		lib = p;
	}

	public void onReceive(Context context, Intent intent) {
		
		// A null intent is dropped before its action is read.
		if (intent == null)
			return;
		
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			
			String extraString = null;
			
			if (intent.hasExtra("state")) {
				
				extraString = intent.getStringExtra("state");

			}
			
			// 1 = idle, 2 = ringing, 3 = off hook, 0 = unknown
			int code = 0;
			
			// If the state extra is missing or matches none of the three states, onPhoneState is
			// still called, with 0; a ringing call, for example, passes 2.
			if ((extraString != null) && extraString.equals(TelephonyManager.EXTRA_STATE_RINGING))
				code = 2;
			else if ((extraString != null) && extraString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
				code = 3;
			else if ((extraString != null) && extraString.equals(TelephonyManager.EXTRA_STATE_IDLE))
				code = 1;		
			
			lib.onPhoneState(code);
		}
	}
	
}
