// Stand-in for the one-click (quick) pay library's callback (com.fentenix.oneclickpay).
package com.fentenix.oneclickpay;

public interface IPayCallBack {
	void paycancel();

	void payfailed(int errorCode, String resp);

	void paysucess();
}
