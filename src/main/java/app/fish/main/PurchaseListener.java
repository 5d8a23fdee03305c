/*
 * Receives billing SDK callbacks and passes their outcome on to PaymentManager. A billing finish
 * with code 102 or 104 counts as success: fields from the result map are appended to a printed
 * string, and the order id is reported through onPayResult when a map is given. Any other code
 * resets the pending order's status to 0. The payment dialog is dismissed in both cases. Init
 * completion pauses PaymentManager, while query and unsubscribe results are only printed.
 */
package app.fish.main;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener
{  
    private final String tag = "IAPListener";  
    
    /**
     * The download and apply callbacks have empty bodies and do nothing.
     */
    public final void onAfterApply()  
    {   
    }  
  
    public final void onAfterDownload()  
    {  
    }  
  
    public final void onBeforeApply()  
    {  
    }  
      
	public final void onBeforeDownload()  
	{  
	}  
	/** 请求订购结果 */  
	@SuppressWarnings({ "unchecked", "rawtypes" })  
	public final void onBillingFinish(int arg0, HashMap arg1)  
	{  
	    Log.d(tag, "billing finish, status code = " + arg0);  
	    String result = "订购结果：" + "订购成功";  
	    // On success with a null map, nothing is reported to PaymentManager, but the dialog is
	    // still dismissed below.
	    if (arg0 == 102 || arg0 == 104)  
	    {  
	        // 返回付费道具信息  
	        if (arg1 != null)  
	        {  
	            String leftday = (String) arg1.get("LeftDay");  
	            // Each field is appended only when it is present and not blank after trimming.
	            if (leftday != null && leftday.trim().length() != 0)  
	            {  
	                result = result + ",剩余时间 ： " + leftday;  
	            }  
	             
	            String orderId = (String) arg1.get("OrderId");  
	            if (orderId != null && orderId.trim().length() != 0)  
	            {  
	                result = result + ",OrderID ： " + orderId;  
	            }  
	              
	            String paycode = (String) arg1.get("Paycode");  
	            if (paycode != null && paycode.trim().length() != 0)  
	            {  
	                result = result + ",Paycode:" + paycode;  
	            }  
	              
	            String tradeID = (String) arg1.get("TradeID");  
	            if (tradeID != null && tradeID.trim().length() != 0)  
	            {  
	                result = result + ",tradeID:" + tradeID;  
	            }  
	              
	            String ordertype = (String) arg1.get("OrderType");  
	            if (ordertype != null && ordertype.trim().length() != 0)  
	            {  
	                result = result + ",ORDERTYPE:" + ordertype;  
	            }  
	            
	            // Called even when OrderId is missing or blank, in which case null or the blank
	            // string is passed.
	            PaymentManager.getInstance().onPayResult(orderId);
	        }  
	    }  
	    else  
	    {  
	        result = "订购结果：" + (Purchase.getReason(arg0));  
	        // Every non-success code sets the current order's status back to 0.
	        PaymentManager.getInstance().order.status = 0;  
	    }  
	    PaymentManager.getInstance().dismissDialog();
	    System.out.println(result);  
	}  

	/** 初始化结果 */  
	public final void onInitFinish(int arg0)  
	{  
	    Log.i(tag, "Init finish, status code = " + arg0);  
	    String result = "初始化结果：" + (Purchase.getReason(arg0));  
	    Log.i(tag, "Init finish, result= " + result);  
	    // PaymentManager is paused once init finishes, whatever the status code.
	    PaymentManager.getInstance().pause();
	}  
	  
	/** 请求License 结果 */  
	public final void onQueryFinish(int arg0, HashMap arg1)  
	{  
	    Log.d(tag, "license finish, status code = " + arg0);  
	    String result = "查询成功,该商品已购买";  
	    // Only code 101 reads the map, appending its fields the same way onBillingFinish does.
	    if (arg0 == 101)  
	    {  
	        String leftday = (String) arg1.get("LeftDay");  
	        if (leftday != null && leftday.trim().length() != 0)  
	        {  
	            result = result + ",剩余时间 ： " + leftday;  
	        }  
	          
	        String orderId = (String) arg1.get("OrderId");  
	        if (orderId != null && orderId.trim().length() != 0)  
	        {  
	            result = result + ",OrderID ： " + orderId;  
	        }  
	          
	        String paycode = (String) arg1.get("Paycode");  
	        if (paycode != null && paycode.trim().length() != 0)  
	        {  
	            result = result + ",Paycode:" + paycode;  
	        }  
	    }  
	    else  
	    {  
	        result = "查询结果：" + (Purchase.getReason(arg0));  
	    }  
	    System.out.println(result);
	}  
	  
	/** 退订结果。 */  
	public final void onUnsubscribeFinish(int arg0)  
	{  
	    // The result is only printed; no payment state changes.
	    String result = "退订结果：" + (Purchase.getReason(arg0));  
	    System.out.println(result);  
	}
}
