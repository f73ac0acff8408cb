/*
 * Downloads one URL on the AsyncTask background thread and hands the text, or null on failure, to
 * its DataLoader on the UI thread. doInBackground calls fetchUrl, which calls download. download
 * makes a GET request with 12-second timeouts and reads the body through readStream. onPostExecute
 * passes the result through deliverResult to DataLoader.broadcast.
 */
package com.lanretia.ladychat;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetchTask extends AsyncTask {

    final DataLoader loader;

    HttpFetchTask(DataLoader loader) {
        this.loader = loader;
    }

    private String download(String url) throws IOException {
        InputStream inputStream = null;
        String result = null;
        try {
            // Any connection or read failure is caught here, so download returns null and the
            // loader shows its no-connection toast.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(12000);
            connection.setConnectTimeout(12000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            connection.getResponseCode();
            connection.getContentLength();
            inputStream = connection.getInputStream();
            result = readStream(inputStream);
        } catch (Exception e) {
        }
        // The stream is closed after the catch, so it is closed even when reading failed.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    protected String readStream(InputStream inputStream) throws IOException {
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        char[] buffer = new char[250000];
        // Text is capped at 250000 characters; a longer body is cut off at that length.
        int read = reader.read(buffer, 0, 250000);
        // Keep reading until the buffer is full or the stream ends
        while (read > 0 && read < 250000) {
            // Example: a first read of 8192 chars asks for at most 241808 more, and the loop
            // continues until the stream returns -1 or the buffer is full.
            int more = reader.read(buffer, read, 250000 - read);
            if (more == -1) {
                break;
            }
            read += more;
        }
        return new String(buffer, 0, read);
    }

    protected String fetchUrl(String... urlParams) {
        String result = null;
        try {
            result = download(urlParams[0]);
        } catch (IOException e) {
        }
        return result;
    }

    protected void deliverResult(String result) {
        loader.broadcast(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because DataLoader.fetch passes a String array holding one URL.
        return fetchUrl((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
