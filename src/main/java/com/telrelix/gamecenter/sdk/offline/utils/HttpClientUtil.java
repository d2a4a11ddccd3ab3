/*
 * Three static helpers over HttpURLConnection. open builds a connection with 15 s timeouts, post
 * sends a form body and returns the reply text, and getLocation reads a redirect target without
 * following it. post and getLocation catch every exception, log it and return "", so callers
 * cannot tell a failure from an empty reply; both disconnect in finally. post also records the
 * server's Date header in lastServerTime.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls to the game-center (through the JVM's proxy settings, as HttpURLConnection does).
 */
public class HttpClientUtil {
	private static final int TIMEOUT = 15000;
	/** Time (ms) of the Date header of the last answer, 0 before any. */
	public static long lastServerTime;

	/** Form-encoded POST; the body of the answer, or "" on failure. */
	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Recorded before the status check, so even a non-200 answer updates the server time.
			long date = conn.getHeaderFieldDate("Date", 0);
			if (date > 0) {
				lastServerTime = date;
			}
			// Any status but 200 gives "", other 2xx codes included.
			if (code != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Where url redirects to (its Location header, not followed), or "" on failure. */
	public static String getLocation(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setInstanceFollowRedirects(false);
			conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			// The Location is resolved against url, so a relative one such as /next becomes
			// absolute with url's scheme and host.
			return location == null ? "" : new URL(new URL(url), location).toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A connection to url (its non-ASCII characters encoded) with the SDK's timeouts. */
	static HttpURLConnection open(String url) throws Exception {
		// new URI throws on characters not allowed in a URI, such as spaces, before any connection
		// is made; toASCIIString encodes the non-ASCII ones.
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
}
