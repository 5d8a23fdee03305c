package com.fentenix.fastpay.http;

import com.fentenix.fastpay.log.PayLogger;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the outcome of one HttpClient2 post: a JSON object reply goes to onSuccess with the raw
 * body text, a reply that is no JSON object to onJsonError, a failed exchange to the onFailure that
 * matches the error body.
 */
public abstract class ResponseHandler {
	private static final String TAG = "ResponseHandler";

	/**
	 * The default failure handlers only log. Subclasses override the one that matches the error
	 * body they expect.
	 */
	public void onFailure(Throwable error, String content) {
		PayLogger.error(TAG, "request failed: " + error + ", " + content);
	}

	public void onFailure(Throwable error, JSONArray content) {
		PayLogger.error(TAG, "request failed: " + error + ", " + content);
	}

	public void onFailure(Throwable error, JSONObject content) {
		PayLogger.error(TAG, "request failed: " + error + ", " + content);
	}

	public abstract void onJsonError();

	public abstract void onSuccess(Header[] headers, JSONObject json, String content);

	final void handle(int status, Header[] headers, String content, Throwable error) {
		// Only a 2xx reply with no exception counts as success. A null or non-object body there
		// goes to onJsonError.
		if (error == null && status >= 200 && status < 300) {
			JSONObject json;
			try {
				json = new JSONObject(content);
			} catch (Exception e) {
				onJsonError();
				return;
			}
			onSuccess(headers, json, content);
			return;
		}
		if (error == null) {
			// A non-2xx reply with no exception gets an HttpResponseException carrying the status.
			error = new HttpResponseException(status, "HTTP " + status);
		}
		Object body = null;
		// A blank body is not parsed. A JSON scalar such as 123 also reaches the String overload
		// as raw text.
		if (content != null && content.trim().length() > 0) {
			try {
				body = new JSONTokener(content).nextValue();
			} catch (JSONException e) {
				// not JSON: passed on as text
			}
		}
		if (body instanceof JSONObject) {
			onFailure(error, (JSONObject) body);
		} else if (body instanceof JSONArray) {
			onFailure(error, (JSONArray) body);
		} else {
			onFailure(error, content);
		}
	}
}
