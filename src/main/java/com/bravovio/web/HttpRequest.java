package com.bravovio.web;

/**
 * A GET request, or a POST with a body. When the system property "bravovio.api.host" is set (for
 * example "http://127.0.0.1:8080"), it takes the place of the scheme and host of the API hosts
 * that the SDKs name, so that they reach a server on this machine.
 */
public class HttpRequest {
	public static final String API_HOST_SETTING = "bravovio.api.host";

	String url;
	String method = "GET";
	byte[] body;

	public HttpRequest(String url) {
		String host = System.getProperty(API_HOST_SETTING);
		if (host != null && url.matches("https?://[^/]+\\.example(/.*)?")) {
			url = host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
		}
		this.url = url;
	}

	public static HttpRequest createPostRequest(String url) {
		HttpRequest request = new HttpRequest(url);
		request.method = "POST";
		return request;
	}

	public HttpRequest setBody(byte[] body) {
		this.body = body;
		return this;
	}
}
