/*
 * Receives the result of an in-app payment for a BuyDialog, checks it and records it with the game
 * server. Result code 1001 counts as success and 1003 as a cancel; any other code is a failure.
 * Every path resets owner.order.state to 0.
 */
package app.fish.main;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.tools.PayRequest;

import fish.util.Logger;
import fish.util.ToastManager;
import game.fish.data.GameApi;

final class PayResultCallback implements IPayResultCallback
{
	final BuyDialog owner;
	
	PayResultCallback(BuyDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onPayResult(int resultCode, String signValue, String resultInfo)
	{
		Logger.logError("xx", "signValue = " + signValue);
		Logger.logError("xx", "resultCode = " + resultCode);
		Logger.logError("xx", "resultInfo = " + resultInfo);
		if(1001 == resultCode)
		{
			Logger.logError("xx", "signValue = " + signValue);
			// A success with no signature shows a message and returns before any server call.
			if(signValue == null)
			{
				Logger.logError("xx", "signValue is null ");
				ToastManager.getInstance().showToast(owner.context, "支付成功，但没有签名值").show();
				owner.order.state = 0;
				return;
			}
			
			// The signature has to verify against the key string before GameApi.pay is called;
			// otherwise the order is dropped.
			if(PayRequest.isLegalSign(signValue, "APPPAY_PUBLIC_KEY_PLACEHOLDER"))
			{
				Logger.logError("payexample", "islegalsign: true");
			}
			else
			{
				ToastManager.getInstance().showToast(owner.context, "支付成功，但验证签名失败").show();
				owner.order.state = 0;
				return;
			}
			
			// A failed server call shows a message but does not return, so the state reset and
			// gift handling below still run.
			if(!GameApi.pay(owner.context, owner.order.orderId, owner.order.zoneId, owner.order.itemId, owner.order.count, owner.order.price, owner.order.payType))
			{
				ToastManager.getInstance().showToast(owner.context, "服务器忙，请五分钟后重新启动游戏查看是否到账，或加客服QQ进行询问").show();
			}
			
			owner.order.state = 0;
			// Only pay type 2 runs GameApi.gift and sends message 16 to the activity's handler.
			if(owner.order.payType == 2)
			{
				GameApi.gift();
				((MainActivity)owner.context).handler.sendEmptyMessage(16);
			}
		}
		else if(1003 == resultCode)
		{
			owner.order.state = 0;
			ToastManager.getInstance().showToast(owner.context, "取消支付").show();
			Logger.logError("Pay", "return cancel");
		}
		else
		{
			owner.order.state = 0;
			ToastManager.getInstance().showToast(owner.context, "支付失败").show();
			Logger.logError("Pay", "return Error");
		}
	}
}
