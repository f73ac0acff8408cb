/*
 * A response handler for fetchUrl that ignores the server's reply.
 */
package com.lanretia.ladychat;

final class SilentRequestHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
	@Override
	public void onSuccess(String response)
	{
		//Silent
	}
}
