package com.lanretia.ladychat;

/**
 * Does nothing with the string it receives.
 */
final class SilentRequestHandler extends com.a.a.a.f
{
	@Override
	public void a(String response)
	{
		//Silent
	}
}
