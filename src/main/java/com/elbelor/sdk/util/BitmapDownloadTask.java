/*
 * Downloads one image over HTTP off the main thread and hands the decoded bitmap to a
 * BitmapCallback on the main thread. doInBackground passes the work to downloadBitmap, and
 * onPostExecute passes the result to deliverBitmap. Any IOException yields a null bitmap, so the
 * listener must accept null.
 */
package com.elbelor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elbelor.sdk.g.http.HttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {

	final String url;
	final BitmapCallback listener;
	
	BitmapDownloadTask(final String url, final BitmapCallback listener) {
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}
	
	protected Bitmap downloadBitmap(Void... params) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			HttpClient.applyHostnameVerifier(conn);
			conn.setDoInput(true);
			conn.connect();
			// decodeStream returns null for data it cannot decode, and that null also reaches the
			// listener.
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (IOException e) {
			bitmap = null;
		} finally {
			// Disconnecting closes the response stream and frees the socket.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The connection is already closed here, so only the decoded bitmap leaves this method.
		return bitmap;
	}
	
	protected void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		listener.onBitmapLoaded(bitmap);
	}
}
