// Stand-in for the fast-pay server's pay result endpoint: loopback HTTP, JSON bodies signed md5(body + session key).
package com.fentenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers pay result queries for orders by id: status "N" (not paid). A request whose Body-Sign
 * does not match gets code 4; every reply carries its own Body-Sign made with this server's session key.
 */
public final class FastPayServerStub {
	private static final String PATH = "/fastpay/querypayresult";

	private final HttpServer server;
	private final String sessionKey;

	public FastPayServerStub(String sessionKey) throws IOException {
		this.sessionKey = sessionKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::queryPayResult);
		server.start();
	}

	/** The setting the client posts its queries to. */
	public String queryPayResultUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void queryPayResult(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		String sign = exchange.getRequestHeaders().getFirst("Body-Sign");
		JSONObject reply = new JSONObject();
		try {
			String orderId = null;
			try {
				orderId = new JSONObject(body).optString("orderid", null);
			} catch (JSONException e) {
				// answered as a bad request below
			}
			if (sign == null || !sign.equalsIgnoreCase(md5(body + sessionKey))) {
				reply.put("code", 4).put("message", "sign error");
			} else if (orderId == null || orderId.isEmpty()) {
				reply.put("code", 3).put("message", "bad request");
			} else {
				reply.put("code", 0).put("message", "ok").put("orderid", orderId)
						.put("status", "N");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		String text = reply.toString();
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.getResponseHeaders().add("Body-Sign", md5(text + sessionKey));
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
