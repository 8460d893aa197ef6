/*
 * Stand-in for the ad API servers that the SDK names (an ad service: not rebuilt). A small HTTP
 * server on 127.0.0.1 and a free port, started by a test or the example. It sets the setting
 * HttpRequest.API_HOST_SETTING so that the SDK's API hosts reach it, answers each path with the
 * answer that its data file adapi.json gives, serves the media files, images and pages that the answers
 * name, and keeps the body of every request so that a caller can read what the SDK sent.
 */
package com.bravovio.stubs;

import com.bravovio.util.MD5Utils;
import com.bravovio.web.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdApiServer implements HttpHandler {
	private static final Pattern MD5_REF = Pattern.compile("\\$\\{md5:([^}]+)\\}");

	public final String host;
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, List<String>> requests = Collections.synchronizedMap(new HashMap<String, List<String>>());
	private final Map<String, Integer> failures = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final Map<String, Long> delays = Collections.synchronizedMap(new HashMap<String, Long>());

	private AdApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		try (InputStream in = AdApiServer.class.getResourceAsStream("adapi.json")) {
			data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server.createContext("/", this);
		server.start();
		System.setProperty(HttpRequest.API_HOST_SETTING, host);
	}

	public static AdApiServer start() throws IOException {
		return new AdApiServer();
	}

	public void stop() {
		server.stop(0);
		System.clearProperty(HttpRequest.API_HOST_SETTING);
	}

	/**
	 * Lets another stand-in answer the paths below the given one on this same server.
	 */
	public void addContext(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	/**
	 * The bodies that the SDK sent to the path, oldest first.
	 */
	public List<String> requests(String path) {
		List<String> list = requests.get(path);
		return list != null ? new ArrayList<String>(list) : new ArrayList<String>();
	}

	/**
	 * Makes the path answer with the given HTTP status from now on.
	 */
	public void fail(String path, int status) {
		failures.put(path, status);
	}

	/**
	 * Makes the path answer only after the given time.
	 */
	public void delay(String path, long millis) {
		delays.put(path, millis);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		synchronized (requests) {
			if (!requests.containsKey(path)) {
				requests.put(path, Collections.synchronizedList(new ArrayList<String>()));
			}
			requests.get(path).add(body);
		}
		Long delay = delays.get(path);
		if (delay != null) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		Integer failure = failures.get(path);
		if (failure != null) {
			send(exchange, failure, new byte[0], "text/plain");
		} else if (path.startsWith("/files/")) {
			send(exchange, 200, media(path).getBytes(StandardCharsets.UTF_8), "application/octet-stream");
		} else if (path.startsWith("/images/")) {
			send(exchange, 200, image(path), "image/png");
		} else if (path.startsWith("/pages/") && data.has(path)) {
			send(exchange, 200, answer(data.optString(path)).getBytes(StandardCharsets.UTF_8), "text/html");
		} else if (data.has(path)) {
			send(exchange, 200, answer(data.opt(path).toString()).getBytes(StandardCharsets.UTF_8), "application/json");
		} else {
			send(exchange, 404, new byte[0], "text/plain");
		}
	}

	/**
	 * The answer of the data file with this server's address and the real MD5 of the media files
	 * that it names.
	 */
	private String answer(String text) {
		text = text.replace("\\/", "/").replace("${host}", host);
		Matcher m = MD5_REF.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, MD5Utils.getStringMD5(media(m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The content of a media file: its own name, repeated.
	 */
	static String media(String path) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 256; i++) {
			sb.append(path).append('\n');
		}
		return sb.toString();
	}

	/**
	 * A placeholder image: a solid rectangle whose colour comes from the name, 320x240, or the
	 * size that the name gives as "name_WxH.png".
	 */
	private static byte[] image(String path) throws IOException {
		int width = 320;
		int height = 240;
		Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(path);
		if (m.find()) {
			width = Integer.parseInt(m.group(1));
			height = Integer.parseInt(m.group(2));
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
