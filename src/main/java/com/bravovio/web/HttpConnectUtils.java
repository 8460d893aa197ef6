package com.bravovio.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpConnectUtils {
	private static final int TIMEOUT = 15000;

	static HttpURLConnection open(HttpRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(request.method);
		if (request.body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request.body);
			}
		}
		return conn;
	}

	/**
	 * Sends the request and reads nothing back; returns whether the answer was a success.
	 */
	public static boolean connect(HttpRequest request) {
		try {
			HttpURLConnection conn = open(request);
			int code = conn.getResponseCode();
			conn.disconnect();
			return code >= 200 && code < 300;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads into tmpFile, then renames it to file. Returns whether it succeeded.
	 */
	public static boolean download(HttpRequest request, File file, File tmpFile) {
		try {
			HttpURLConnection conn = open(request);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmpFile)) {
				copy(in, out);
			} finally {
				conn.disconnect();
			}
			return tmpFile.renameTo(file);
		} catch (IOException e) {
			tmpFile.delete();
			return false;
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
