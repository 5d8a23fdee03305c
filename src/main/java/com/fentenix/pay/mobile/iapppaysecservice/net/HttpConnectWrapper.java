/*
 * Sends a JSON body by HTTP POST to one fixed service address and wraps the reply in an
 * HttpConnectResult. sendRequest builds the target URL and calls post, which runs the request and
 * returns the body only on status 200. The URL either swaps in an address from HostResolver, or
 * points at the endpoint's host and carries the service authority in an x-online-host header. The
 * client, request and last response live in instance fields, and sendRequest reads the Body-Sign
 * header from the response post just stored. Two calls running at once on one instance would share
 * these fields.
 */
package com.fentenix.pay.mobile.iapppaysecservice.net;

import android.text.TextUtils;
import android.util.Log;

import com.fentenix.dns.HostResolver;
import com.fentenix.net.HttpUtil.Endpoint;
import com.fentenix.pay.mobile.iapppaysecservice.http.HttpConnectResult;
import com.fentenix.pay.mobile.response.BaseResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpConnectWrapper {
	private HttpConnectResult parsedResponse = null;
	private HttpClient httpClient = null;
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;

	/**
	 * @param headerMap
	 *            Body-Sign
	 * @param host
	 *            x-online-host
	 */
	private String post(String url, String jsonString, Hashtable headerMap, String host) {
		// Stays null when the status is not 200; sendRequest treats that as no response.
		String result = null;
		BasicHttpParams httpParams = new BasicHttpParams();

		httpPost = new HttpPost(url);
		httpParams.setParameter("charset", "UTF-8");
		// Both the connect timeout and the read timeout are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		httpClient = new DefaultHttpClient(httpParams);

		try {

			// 设置 x-online-host
			if (null != host && host.length() > 0)
				httpPost.addHeader("x-online-host", host);

			httpPost.addHeader("Content-Type", "application/json");
			httpPost.addHeader("charset", "UTF-8");
			// A null jsonString throws here, and the catch below turns it into a RuntimeException.
			httpPost.setEntity(new StringEntity(jsonString.toString(), "UTF-8"));
			if (headerMap != null) {
				Enumeration keyEnumeration = headerMap.keys();
				while (keyEnumeration.hasMoreElements()) {
					final String key = (String) keyEnumeration.nextElement();
					String val = (String) headerMap.get(key);
					httpPost.setHeader("Body-Sign", val);
				}
			}
			// Kept in a field because sendRequest reads its Body-Sign header after post returns.
			httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK)
				return result; // Invalid response status
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * @param headersMap
	 *            Body-Sign
	 * @param endpoint
	 *            x-online-host
	 */
	public final HttpConnectResult sendRequest(String urlPath, final String jsonString,
			Hashtable headersMap, Endpoint endpoint) throws IOException {
		HttpConnectResult result = null;
		String resolvedHost = null;
		String resolvedUrl = null;
		String host = null;

		URI uri = null;
		try {
			// Scheme, host, port and path all come from this URI; urlPath is added later.
			uri = new URI("http://api.service.example:9988/");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return result;
		}

		// resolve may return null; the branches below then fall back to the URI's own host name or
		// authority.
		resolvedHost = HostResolver.getInstance().resolve(uri.getHost());

		if (null == endpoint) {
			if (null != resolvedHost) {
				resolvedUrl = uri.getScheme() + "://" + resolvedHost + ":" + uri.getPort()
						+ uri.getPath();
			} else {
				resolvedUrl = "http://api.service.example:9988/";
			}
		} else {
			// With an endpoint, no port from the URI is added to the URL. The service authority
			// (resolved or not) goes into host, which post sends as x-online-host.
			resolvedUrl = uri.getScheme() + "://" + endpoint.getHost() + uri.getPath();
			if (null != resolvedHost) {
				host = resolvedHost + ":" + uri.getPort();
			} else {
				host = uri.getAuthority();
			}
		}

		resolvedUrl += urlPath;

		Log.i("HttpConnectWrapper", resolvedUrl);

		if (resolvedUrl.indexOf("://") == -1)
			throw new IllegalArgumentException(resolvedUrl + " is not an right http url,no '://'");
		if (!resolvedUrl.startsWith("http"))
			throw new IllegalArgumentException(resolvedUrl
					+ " is not an right http url,no \"http\"");
		try {
			String response = post(resolvedUrl, jsonString, headersMap, host);
			// A null or empty body, as after a non-200 status, returns null.
			if (TextUtils.isEmpty(response))
				return result;
			BaseResponse baseResponse = new BaseResponse();
			baseResponse.parse(response);

			// For retCode 0x8000 the raw body is returned with that status, and no Body-Sign
			// header is read.
			if (baseResponse.retCode == 0x8000) {
				result = new HttpConnectResult(response);
				result.setStatus(0x8000);
				return result;
			}
			// Takes the first Body-Sign header of the stored response. If it is absent, indexing
			// throws and the catch below only logs it.
			String sign = this.httpResponse.getHeaders("Body-Sign")[0].getValue();
			this.parsedResponse = new HttpConnectResult(sign, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// parsedResponse is returned whether or not this call assigned it.
		result = this.parsedResponse;
		return result;
	}
}
