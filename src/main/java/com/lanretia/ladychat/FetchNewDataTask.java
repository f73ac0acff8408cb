/*
 * Runnable wrapper that calls fetchNewData on the given activity's chat list each time it runs.
 */
package com.lanretia.ladychat;

/**
 * Exceptions from the call are swallowed.
 */
class FetchNewDataTask implements Runnable
{
	final ChatActivity activity;
	FetchNewDataTask(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void run(){
		try{
			activity.chatList.fetchNewData();
		}catch(Exception e){}
	}
}
