/*
 * Parses a comma-separated server reply of session id, uid and new-message count. It stores the
 * first two in ChatHelper and toasts the count when it is above zero.
 */
package com.lanretia.ladychat;

class NewMessageHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
	final ChatActivity activity;
	NewMessageHandler(ChatActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void onSuccess(String responseText){
		String[] tokens = responseText.split(",");
		if(tokens != null){
			if (tokens.length > 0)
			{
				String sessionId = tokens[0];
				if (sessionId.length() > 0)
					ChatHelper.setSessionId(sessionId);
			}
			
			// Only a 20-character token is saved, which matches the length getOrCreateUid
			// generates.
			if (tokens.length > 1 && tokens[1].length() == 20)
				ChatHelper.saveUid(tokens[1]);
			
			if (tokens.length > 2)
			{
				String str = tokens[2];
				int newMessages = Integer.parseInt(str);
				// For example, "abc,<uid>,3" shows "3 " followed by the new_messages string, while
				// a count of 1 uses new_message and a count of 0 shows nothing.
				if (newMessages > 0)
				{
					String word;
					if (newMessages == 1)
					{
						int wordId = ChatHelper.getResourceId("string", "new_message");
						word = activity.getResources().getString(wordId);
					}
					else
					{
						int wordId = ChatHelper.getResourceId("string", "new_messages");
						word = activity.getResources().getString(wordId);
					}
					ChatHelper.showToast(str + " " + word, true);
				}
			}
		}
	}
}
