/*
 * Keeps a process-wide map from URL to Bitmap that is created on the first put and dropped
 * entirely by clear.
 */
package com.lanretia.ladychat;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class BitmapCache
{
	protected static HashMap cache = null;
	
	protected static Bitmap get(String url){
		try{
			// Returns null both for an unknown URL and when the map does not exist yet or was
			// cleared.
			return cache == null ? null : (Bitmap)cache.get(url);
		}catch(Exception e){
			return null;
		}
	}
	protected static void clear(){
		cache = null;
	}
	protected static void put(String url, Bitmap bitmap){
		try{
			if(cache == null)
				cache = new HashMap();
			
			cache.put(url, bitmap);
		}catch(Exception e){}
	}
}
