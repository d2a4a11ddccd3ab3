/*
 * Fetches one picture over HTTP through HttpClientUtil.open and decodes it into a Bitmap; any
 * failure is logged and turned into a null result, and the connection is disconnected whether or
 * not decoding worked.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads pictures (call it off the main thread).
 */
public class ImageDownloader {

	/**
	 * The context is not kept, so an instance holds no state.
	 */
	public ImageDownloader(Context context) {
	}

	/** The picture at url, null when it cannot be had. */
	public Bitmap getPic(String url) {
		HttpURLConnection conn = null;
		try {
			conn = HttpClientUtil.open(url);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for bytes it cannot decode, so null can also come back
			// after a successful download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
