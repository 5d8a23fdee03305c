/*
 * Builds and sends the pay-result query. It checks connectivity, serializes the PayRequest2 to
 * JSON, signs the body plus Constants.sessionKey with DesProxy, and posts it as application/json
 * with the signature in a Body-Sign header. The reply goes to a QueryPayResultHandler holding the
 * same callback. Every early failure is reported through the callback instead of being thrown: -1
 * when there is no network, -3 for body or signature problems.
 */
package com.fentenix.fastpay.task.command;

import android.content.Context;

import com.fentenix.fastpay.config.Constants;
import com.fentenix.fastpay.exception.NetworkException;
import com.fentenix.fastpay.exception.PayException;
import com.fentenix.fastpay.exception.ResponseException;
import com.fentenix.fastpay.http.HttpClient2;
import com.fentenix.fastpay.log.PayLogger;
import com.fentenix.fastpay.protocol.request.PayRequest2;
import com.fentenix.fastpay.task.callback.TaskCallback;
import com.fentenix.fastpay.util.DesProxy;
import com.fentenix.fastpay.util.NetworkUtils;
import com.fentenix.fastpay.util.StringUtils;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public final class QueryPayResultCommand
{
  /**
   * Returns true on every path, whether the request was posted or an error was reported, so
   * results arrive only through the callback. Being static synchronized, concurrent callers run
   * one at a time through the whole method, including the post call.
   */
  public static synchronized boolean sendQueryPayResult(Context paramContext, String paramString, PayRequest2 paramPayRequest2, TaskCallback paramTaskCallback)
  {
    if (!NetworkUtils.isConnected(paramContext))
    {
      new NetworkException("网络连接失败，请检查网络！");
      paramTaskCallback.onError(-1, "网络连接失败，请检查网络！");
      return true;
    }
    String body;
    try
    {
      // A JSONException or PayException from serialization is reported as -3 with that exception's
      // message.
      body = paramPayRequest2.toJsonString();
    }
    catch (JSONException localJSONException)
    {
      new ResponseException(localJSONException.getMessage());
      paramTaskCallback.onError(-3, localJSONException.getMessage());
      return true;
    }
    catch (PayException localPayException)
    {
      new PayException(localPayException.getMessage());
      paramTaskCallback.onError(-3, localPayException.getMessage());
      return true;
    }
    // An empty body is rejected even when serialization did not throw.
    if (StringUtils.isEmpty(body))
    {
      new ResponseException("parse json error");
      paramTaskCallback.onError(-3, "应答包解析异常");
      return true;
    }
    PayLogger.debug("QueryPayResultCommand", paramPayRequest2.toString());
    String sign;
    try
    {
      // Uses the same scheme the reply handler verifies: the exact body text with the session key
      // appended.
      sign = DesProxy.sign(body + Constants.sessionKey);
    }
    catch (Exception localException)
    {
      new ResponseException("parse json error");
      paramTaskCallback.onError(-3, "包体异常");
      return true;
    }
    if (StringUtils.isEmpty(sign))
    {
      new ResponseException("parse json error");
      paramTaskCallback.onError(-3, "包体异常");
      return true;
    }
    // The header carries the signature of exactly this body string, so the two must come from the
    // same serialization.
    HttpClient2.post(paramContext, paramString, new BasicHeader[] { new BasicHeader("Body-Sign", sign) }, body, "application/json", new QueryPayResultHandler(paramTaskCallback));
    return true;
  }
}
