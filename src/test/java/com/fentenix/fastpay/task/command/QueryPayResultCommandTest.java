/*
 * Sends one pay-result query for order-1 to a FastPayServerStub and checks which of the two
 * TaskCallback methods fires. The stub is built with one key while Constants.sessionKey holds the
 * client's key. When the keys match, the server's answer arrives as an unpaid response with code 0
 * and status "N". When they differ, onError gets -4 and no value is set.
 */
package com.fentenix.fastpay.task.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentenix.fastpay.config.Constants;
import com.fentenix.fastpay.protocol.request.PayRequest2;
import com.fentenix.fastpay.protocol.response.QueryPayResponse;
import com.fentenix.fastpay.task.callback.TaskCallback;
import com.fentenix.stub.FastPayServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryPayResultCommandTest {
	private FastPayServerStub server;

	/**
	 * Counts every callback so query can require exactly one, whether onError or onSuccess.
	 */
	private static final class Result implements TaskCallback {
		int calls;
		Integer errorCode;
		Object value;

		public void onError(int code, String message) {
			calls++;
			errorCode = code;
		}

		public void onSuccess(Object result) {
			calls++;
			value = result;
		}
	}

	@After
	public void stopServer() {
		// server is set only once query runs.
		if (server != null) {
			server.stop();
		}
	}

	private Result query(String serverKey, String clientKey) throws Exception {
		server = new FastPayServerStub(serverKey);
		Constants.sessionKey = clientKey;
		PayRequest2 request = new PayRequest2();
		request.orderId = "order-1";
		Result result = new Result();
		QueryPayResultCommand.sendQueryPayResult(RuntimeEnvironment.getApplication(), server.queryPayResultUrl(),
				request, result);
		long end = System.currentTimeMillis() + 10000;
		// The sleep lets the background request progress, and idling the main looper runs any
		// callback posted there; after 10 s the calls check fails.
		while (result.calls == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, result.calls);
		return result;
	}

	@Test
	public void unpaidOrderReachesTheCallbackAsTheServersAnswer() throws Exception {
		Result result = query("key-1", "key-1");
		assertNull(result.errorCode);
		QueryPayResponse response = (QueryPayResponse) result.value;
		assertEquals(0, response.code);
		assertEquals("N", response.status);
	}

	@Test
	public void replySignedWithAnotherKeyIsASignError() throws Exception {
		Result result = query("server-key", "client-key");
		assertEquals(Integer.valueOf(-4), result.errorCode);
		assertTrue(result.value == null);
	}
}
