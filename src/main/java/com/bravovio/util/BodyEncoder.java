package com.bravovio.util;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a request body for the API: the JSON text as UTF-8.
 */
public class BodyEncoder {
	public static byte[] encode(String body) {
		return body.getBytes(StandardCharsets.UTF_8);
	}
}
