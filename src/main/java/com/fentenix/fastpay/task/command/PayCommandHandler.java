/*
 * Turns the HTTP response to a pay command into one TaskCallback outcome. Transport failures
 * report code -1, missing or malformed responses -3, and a signature mismatch -4. The Body-Sign
 * header must equal the DesProxy signature of the raw body text with Constants.sessionKey
 * appended, compared ignoring case, before the body is parsed into a PayResponse. A parsed
 * response goes to onSuccess when its code is 0, or to onError with the server's own code and
 * message otherwise.
 */
package com.fentenix.fastpay.task.command;

import com.fentenix.fastpay.config.Constants;
import com.fentenix.fastpay.exception.NetworkException;
import com.fentenix.fastpay.exception.OrderException;
import com.fentenix.fastpay.exception.ResponseException;
import com.fentenix.fastpay.http.ResponseHandler;
import com.fentenix.fastpay.log.PayLogger;
import com.fentenix.fastpay.protocol.response.PayResponse;
import com.fentenix.fastpay.task.callback.TaskCallback;
import com.fentenix.fastpay.util.DesProxy;
import com.fentenix.fastpay.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class PayCommandHandler extends ResponseHandler {
	/**
	 * Receiver of the single outcome, set once by the constructor and used by every handler below.
	 */
	final TaskCallback callback;

	PayCommandHandler(TaskCallback paramTaskCallback) {
		this.callback = paramTaskCallback;
	}

	/**
	 * The three onFailure overloads differ only in the payload type passed by ResponseHandler, and
	 * all report the same fixed network-failure message with code -1.
	 */
	@Override
	public final void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		new NetworkException(paramThrowable);
		this.callback
				.onError(-1, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
	}

	@Override
	public final void onFailure(Throwable paramThrowable,
			JSONArray paramJSONArray) {
		super.onFailure(paramThrowable, paramJSONArray);
		new NetworkException(paramThrowable);
		this.callback
				.onError(-1, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
	}

	@Override
	public final void onFailure(Throwable paramThrowable,
			JSONObject paramJSONObject) {
		super.onFailure(paramThrowable, paramJSONObject);
		new NetworkException(paramThrowable);
		this.callback
				.onError(-1, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
	}

	/**
	 * Called when the reply body could not be read as JSON, and reported with -3 like other format
	 * problems.
	 */
	@Override
	public final void onJsonError() {
		new ResponseException("resp json format error!");
		this.callback.onError(-3, "resp json format error");
	}

	@Override
	public final void onSuccess(Header[] paramArrayOfHeader,
			JSONObject paramJSONObject, String paramString) {
		String str = null;
		// The signature travels in a header, so a missing JSON body or an absent or empty header
		// array is rejected before any signing work.
		if ((paramJSONObject == null) || (paramArrayOfHeader == null)
				|| (paramArrayOfHeader.length == 0)) {
			new ResponseException("response error");
			this.callback.onError(-3, "response error");
			return;
		}
		String bodySign = null;
		// Header names are matched ignoring case, and only the first Body-Sign header counts.
		for (Header header : paramArrayOfHeader) {
			if ("Body-Sign".equalsIgnoreCase(header.getName())) {
				bodySign = header.getValue();
				break;
			}
		}
		if (StringUtils.isEmpty(bodySign)) {
			new ResponseException("response error");
			this.callback.onError(-3, "response error");
			return;
		}
		try {
			// The expected signature covers the raw body string rather than the parsed JSON, with
			// the session key appended after it.
			str = DesProxy.sign(paramString + Constants.sessionKey);
		} catch (Exception localException) {
			// a failed signature leaves str empty and is rejected below
		}
		if (StringUtils.isEmpty(str)) {
			new ResponseException("response error");
			this.callback.onError(-3, "response error");
			return;
		}
		// A mismatch gets its own code, -4, so callers can tell it apart from the -3 format
		// errors.
		if (!bodySign.equalsIgnoreCase(str)) {
			new ResponseException("response sign error");
			this.callback.onError(-4, "response sign error");
			return;
		}
		final PayResponse localObject = new PayResponse();
		try {
			// Parsing happens only after the signature check passes, and a parse failure forwards
			// the exception message with -3.
			localObject.parse(paramJSONObject);
		} catch (Exception localException) {
			this.callback.onError(-3, localException.getMessage());
			return;
		}
		PayLogger.debug("PayCommand", localObject.toString());

		int code = localObject.code;
		// Only code 0 counts as success. Any other code is passed to onError unchanged, together
		// with the server's message.
		if (code == 0) {
			this.callback.onSuccess(localObject);
			return;
		}
		new OrderException(localObject.message);
		this.callback.onError(code, localObject.message);
	}
}
