package com.gigya.socialize.android;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one url of the game server in the background and hands the answer's body to
 * GigyaManager.handleResponse on the main thread. A failed request is only logged.
 */
public class AsyncHttpRequest extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, read);
				}
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.d("GigyaManager", "AsyncHttpRequest failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (response != null) {
			GigyaManager.getInstance().handleResponse(response);
		}
	}
}
