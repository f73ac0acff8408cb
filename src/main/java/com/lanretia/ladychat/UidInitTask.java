package com.lanretia.ladychat;

/**
 * Exceptions from the call are swallowed.
 */
class UidInitTask implements Runnable
{
	final ChatActivity activity;
	UidInitTask(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void run(){
		try{
			activity.chatList.fetchNewData();
		}catch(Exception e){}
	}
}
