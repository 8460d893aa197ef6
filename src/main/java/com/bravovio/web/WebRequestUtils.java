package com.bravovio.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and hands the parsed answer to the callback on the main
 * thread.
 */
public class WebRequestUtils {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * The answer is parsed into resultClass with fastjson; the result is null when resultClass is
	 * null, the call fails or the answer does not parse. A null callback hears nothing.
	 */
	public static void sendRequest(final HttpRequest request, final Class<?> resultClass,
			final RequestCallback callback, final int code, final Bundle params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = parse(fetch(request), resultClass);
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(code, params, result);
						}
					});
				}
			}
		});
	}

	private static String fetch(HttpRequest request) {
		try {
			HttpURLConnection conn = HttpConnectUtils.open(request);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					HttpConnectUtils.copy(in, out);
					return new String(out.toByteArray(), StandardCharsets.UTF_8);
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static Object parse(String text, Class<?> resultClass) {
		if (text == null || resultClass == null) {
			return null;
		}
		try {
			return JSON.parseObject(text, resultClass);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
