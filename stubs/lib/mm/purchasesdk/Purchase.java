// Stand-in for the carrier billing SDK (mm.purchasesdk): no carrier here, so every order ends cancelled and unpaid.
package mm.purchasesdk;

import android.content.Context;

public final class Purchase
{
	public static final int INIT_OK = 100;
	public static final int BILL_CANCELLED = 401;

	private static final Purchase instance = new Purchase();

	private Purchase()
	{
	}

	public static Purchase getInstance()
	{
		return instance;
	}

	public static String getReason(int code)
	{
		if(code == INIT_OK)
			return "初始化成功";
		if(code == BILL_CANCELLED)
			return "用户取消";
		return "未知错误(" + code + ")";
	}

	public void setAppInfo(String appId, String appKey)
	{
	}

	public void init(Context context, OnPurchaseListener listener)
	{
		listener.onInitFinish(INIT_OK);
	}

	/**
	 * No carrier takes the order: the listener hears it cancelled and no order id is given.
	 */
	public String order(Context context, String payCode, int count, String userData, boolean repeated, OnPurchaseListener listener)
	{
		// The arguments are ignored; the real SDK bills payCode, while here every order is
		// cancelled.
		listener.onBillingFinish(BILL_CANCELLED, null);
		return null;
	}
}
