/*
 * Toasts the no_connection string; showConnectionStatus posts it one second after its own toast.
 */
package com.lanretia.ladychat;

final class NoConnectionTask implements Runnable
{
	public void run()
	{
		ChatHelper.showToastById(ChatHelper.getResourceId("string", "no_connection"));
	}
}
