// Stand-in for the carrier billing SDK (mm.purchasesdk): the callbacks Purchase makes.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener
{
	void onInitFinish(int code);

	@SuppressWarnings("rawtypes")
	void onBillingFinish(int code, HashMap info);
}
