/*
 * Shows a toast from a string resource id when run; ChatPanel posts it with a delay.
 */
package com.lanretia.ladychat;

class InviteRunnable implements Runnable {

	final ChatPanel owner;

	final int messageRes;

	InviteRunnable(ChatPanel owner, int messageRes) {
		this.owner = owner;
		this.messageRes = messageRes;
	}

	@Override
	public void run() {
		ChatHelper.showToastById(messageRes);
	}
}
