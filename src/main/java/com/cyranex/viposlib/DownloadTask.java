/*
 * Streams an HTTP GET into a file in the background, working with the static
 * CyranexLib.downloadProgress and the lib fields skipDownload and downloading. downloadTo copies
 * the bytes, then closes whatever was opened and clears lib.downloading in every case. Afterward
 * it deletes the file and resets progress to 0 when the download was skipped or never reached 101.
 */
package com.cyranex.viposlib;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads params[0] into file params[2] under directory params[1]. Progress is published through
 * CyranexLib.downloadProgress, not AsyncTask progress.
 */
public class DownloadTask extends AsyncTask<String, String, String> {

	final CyranexLib lib;
	
	/**
	 * Connection and streams are kept in fields so the finally block can close whichever of them
	 * were opened.
	 */
	protected HttpURLConnection connection = null;
	protected InputStream input = null;
	protected FileOutputStream output = null;
	
	protected DownloadTask(CyranexLib l) {
		
		lib = l;
		
	}
	
	private void downloadTo(String urlString, File file) throws IOException {

		try {
			
			URL url = new URL(urlString);
			
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			// Forces the response to be received before the length and stream are read; the status
			// code itself is discarded.
			connection.getResponseCode();
			
			int maxLen = connection.getContentLength();
			
			// responses shorter than 500000 bytes are not kept; -1 is an unknown length
			if (maxLen != -1 && maxLen < 500000)
				lib.skipDownload = true;
			
			input = connection.getInputStream();

			byte[] buffer = new byte[8000];
			int length;

			long total = 0;

			long time0 = System.currentTimeMillis();

			output = new FileOutputStream(file);

			// Stops at end of stream, or as soon as skipDownload is set, whether by the
			// short-length check above or elsewhere on lib.
			while ( ((length = input.read(buffer)) > 0) && (! lib.skipDownload) ) {
				
				output.write(buffer, 0, length);
				total += length;
				
				int percent;
				
				// Example: 250000 of 1000000 bytes gives 25; when the length is unknown, 0 is
				// reported throughout.
				if (maxLen > 0)
					percent = (int)((total * 100) / maxLen);
				else
					percent = 0;

				CyranexLib.downloadProgress = percent;

			}
			
			// 101 marks a completed download
			if (! lib.skipDownload)
				CyranexLib.downloadProgress = 101;
			
		} catch (Exception e) {
		} finally {

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}

			if (output != null) {
				output.close();
				output = null;
			}

			if (input != null) {
				input.close();
				input = null;
			}

			// Cleared in finally so the flag resets however the transfer ends.
			lib.downloading = false;
			
		}
			
			try {
				
				// A skipped or unfinished download leaves no partial file behind.
				if (lib.skipDownload || (CyranexLib.downloadProgress < 101)) {
					
					if (file != null) {

						file.delete();
					}
					
					CyranexLib.downloadProgress = 0;
				}
				
			} catch (Exception e) {
			}

	}

	/**
	 * Expects at least three params: URL, directory and file name.
	 */
	protected String downloadInBackground(String... params) {

		try {

			String urlString = params[0];
			String targetDir = params[1];
			String targetFile = params[2];
			
			File path = new File(targetDir, targetFile);

			downloadTo(urlString, path);

		} catch (IOException e) {
		}

		// Always returns null, so onDownloaded receives null.
		return null;
	}

	/**
	 * Empty hook for subclasses; AsyncTask runs it on the UI thread after the download ends.
	 */
	protected void onDownloaded(String sUrl) {
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadInBackground(params);
	}

	@Override
	protected void onPostExecute(String sUrl) {
		onDownloaded(sUrl);
	}

}
