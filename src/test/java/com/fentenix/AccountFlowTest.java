/*
 * Runs the payment client's account flows, which are a silent prefetch registration, a password
 * login and a registration with the server down, against the PayServer that PayTestBase starts
 * fresh for each test. Each test then checks both the client's state and the accounts the server
 * holds. The work runs in the background, so each test polls with waitFor until PreData.status
 * leaves DEALING or a callback has written its code.
 */
package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentenix.account.AccountManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.pay.mobile.iapppaysecservice.prefetch.PreData;
import com.fentenix.pay.mobile.iapppaysecservice.utils.KeyChecker;
import com.fentenix.prepay.PrepayManager;

import host.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest extends PayTestBase {
	/**
	 * One-slot array so the callback lambdas can write into it; MIN_VALUE means no callback has
	 * arrived yet.
	 */
	final int[] result = { Integer.MIN_VALUE };

	@Test
	public void prefetchOnNewDeviceRegistersSilently() throws Exception {
		SDKApi.init(activity, 1, "APP1");
		SDKApi.preGettingData(activity);
		waitFor(() -> PreData.status != PreData.PrefetchStatus.DEALING);
		assertEquals(PreData.PrefetchStatus.SUCCESS, PreData.status);
		assertTrue(KeyChecker.isLegal());
		assertEquals(1, server.accounts.size());
		// On a new device the prefetch creates exactly one account, and that account's userId ends
		// up in startTime.
		assertEquals(server.accounts.get(0).userId, AccountManager.getInstance().startTime);
		assertTrue(PrepayManager.getInstance().getToken().length() > 0);
	}

	@Test
	public void replySignedWithAnotherKeyIsRefused() throws Exception {
		// The server signs its replies with a key the client does not hold, so the prefetch ends
		// in FAIL, KeyChecker stays illegal and no account is created.
		server.forgedSignKey = "another key";
		SDKApi.init(activity, 1, "APP1");
		SDKApi.preGettingData(activity);
		waitFor(() -> PreData.status != PreData.PrefetchStatus.DEALING);
		assertEquals(PreData.PrefetchStatus.FAIL, PreData.status);
		assertFalse(KeyChecker.isLegal());
		assertTrue(server.accounts.isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedAndRightOneLogsIn() throws Exception {
		PayServer.Account a = new PayServer.Account();
		a.name = "player1";
		a.password = "secret";
		a.userDc = "DC0000000000000000001";
		a.userId = 42;
		server.accounts.add(a);
		IAccountExCallback cb = (code, name, time) -> result[0] = code;
		AccountManager.getInstance().reLogin(activity, cb, false);
		AccountManager.getInstance().onViewResult(0, "player1", "wrong", false);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password only shows a toast and never reaches the callback.
		assertEquals(Integer.MIN_VALUE, result[0]);
		AccountManager.getInstance().onViewResult(0, "player1", "secret", false);
		waitFor(() -> result[0] != Integer.MIN_VALUE);
		assertEquals(0, result[0]);
		assertEquals(42, AccountManager.getInstance().startTime);
	}

	@Test
	public void serverDownGivesNetworkFailure() throws Exception {
		server.stop();
		// The saved token is emptied before registering.
		PrepayManager.getInstance().saveToken("");
		final String[] name = { "x" };
		IAccountCallback cb = (code, n) -> {
			result[0] = code;
			name[0] = n;
		};
		AccountManager.getInstance().register(activity, cb, false, false);
		AccountManager.getInstance().onRegisterResult(true, "newuser", "pw");
		waitFor(() -> result[0] != Integer.MIN_VALUE);
		// With no server, the callback gets code 1 and an empty name, the network string is shown
		// as a toast, and nothing is registered.
		assertEquals(1, result[0]);
		assertEquals("", name[0]);
		assertEquals(activity.getString(kk.fish.R.string.pay_network_unconnent), ShadowToast.getTextOfLatestToast());
		assertTrue(server.accounts.isEmpty());
	}
}
