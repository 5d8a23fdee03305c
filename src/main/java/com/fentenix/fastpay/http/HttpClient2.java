/*
 * Runs one HTTP POST per call on a fresh worker thread, then hands the status, headers, body text
 * and any exception to a ResponseHandler on the main looper. Each call builds its own client with
 * a basic connection manager that registers only the http scheme, so an https URL fails and
 * reaches the handler as an error. The client and the response are both closed by
 * try-with-resources before the handler is posted.
 */
package com.fentenix.fastpay.http;

import android.content.Context;
import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Posts a body on a worker thread and hands the reply to the ResponseHandler on the main thread.
 * Plain http only: httpclient's own SSL socket factory clashes with the org.apache.http classes
 * that Android bundles (AllowAllHostnameVerifier.INSTANCE), so it is not registered.
 */
public final class HttpClient2 {
	private static final int TIMEOUT = 30 * 1000;

	public static void post(Context context, final String url, final Header[] headers, final String body,
			final String contentType, final ResponseHandler handler) {
		// Built on the caller's thread from the context's main looper, so the reply always lands
		// on the main thread, whichever thread calls post.
		final Handler mainHandler = new Handler(context.getMainLooper());
		new Thread("HttpClient2") {
			@Override
			public void run() {
				int status = 0;
				Header[] replyHeaders = null;
				String content = null;
				Throwable error = null;
				// 30 seconds apply to both connecting and reading; a timeout lands in the catch
				// and is passed on as the error.
				RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
						.build();
				BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
				try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(connections)
						.setDefaultRequestConfig(config).build()) {
					HttpPost post = new HttpPost(url);
					post.setHeaders(headers);
					post.setEntity(new StringEntity(body, ContentType.create(contentType, "UTF-8")));
					try (CloseableHttpResponse response = client.execute(post)) {
						status = response.getStatusLine().getStatusCode();
						replyHeaders = response.getAllHeaders();
						// A reply with no entity leaves content null, so the handler gets a null
						// body.
						content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					error = e;
				}
				// Copied into finals because the anonymous Runnable can capture only effectively
				// final locals. When the exchange fails, status stays 0 and error is set.
				final int replyStatus = status;
				final Header[] finalHeaders = replyHeaders;
				final String finalContent = content;
				final Throwable finalError = error;
				mainHandler.post(new Runnable() {
					public void run() {
						handler.handle(replyStatus, finalHeaders, finalContent, finalError);
					}
				});
			}
		}.start();
	}
}
