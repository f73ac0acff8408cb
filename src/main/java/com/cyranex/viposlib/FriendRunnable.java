package com.cyranex.viposlib;

/**
 * Defers lib.addFriend with the string captured at construction.
 */
class FriendRunnable implements Runnable {

	final CyranexLib lib;
	final String name;
	
	FriendRunnable(CyranexLib l, String s) {
		lib = l;
		name = s;
	}

	public void run() {
		lib.addFriend(name);
	}
	
}
