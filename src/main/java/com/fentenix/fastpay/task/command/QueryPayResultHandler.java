/*
 * Checks and interprets the server's reply to a pay-result query, reporting one outcome to the
 * TaskCallback. The reply is parsed into a QueryPayResponse only after its Body-Sign header
 * matches the DesProxy signature of the raw body plus Constants.sessionKey. Code 0 is success
 * unless the status is "W", which becomes error 2. A nonzero code is passed through, but with a
 * fixed message in place of the server's. Format and signature errors use -3 and -4 but share one
 * fixed user-facing message.
 */
package com.fentenix.fastpay.task.command;

import com.fentenix.fastpay.config.Constants;
import com.fentenix.fastpay.exception.CommandException;
import com.fentenix.fastpay.exception.NetworkException;
import com.fentenix.fastpay.exception.OrderException;
import com.fentenix.fastpay.exception.ResponseException;
import com.fentenix.fastpay.http.ResponseHandler;
import com.fentenix.fastpay.log.PayLogger;
import com.fentenix.fastpay.protocol.response.QueryPayResponse;
import com.fentenix.fastpay.task.callback.TaskCallback;
import com.fentenix.fastpay.util.DesProxy;
import com.fentenix.fastpay.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class QueryPayResultHandler extends ResponseHandler
{
  /**
   * Receiver of the outcome, set once by the constructor.
   */
  final TaskCallback callback;

  QueryPayResultHandler(TaskCallback paramTaskCallback)
  {
    this.callback = paramTaskCallback;
  }

  /**
   * All three onFailure overloads report the same network-failure message with code -1, whatever
   * payload type arrives.
   */
  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    super.onFailure(paramThrowable, paramString);
    new NetworkException(paramThrowable);
    this.callback.onError(-1, "网络连接失败，请检查网络！");
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONArray paramJSONArray)
  {
    super.onFailure(paramThrowable, paramJSONArray);
    new NetworkException(paramThrowable);
    this.callback.onError(-1, "网络连接失败，请检查网络！");
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    super.onFailure(paramThrowable, paramJSONObject);
    new NetworkException(paramThrowable);
    this.callback.onError(-1, "网络连接失败，请检查网络！");
  }

  @Override
  public final void onJsonError()
  {
    new ResponseException("resp json format error!");
    this.callback.onError(-3, "应答包解析异常");
  }

  @Override
  public final void onSuccess(Header[] paramArrayOfHeader, JSONObject paramJSONObject, String paramString)
  {
    String str2 = null;
    // The signature is read from a header, so a missing body or an empty header list fails before
    // verification.
    if ((paramJSONObject == null) || (paramArrayOfHeader == null) || (paramArrayOfHeader.length == 0))
    {
      new ResponseException("response error");
      this.callback.onError(-3, "应答包解析异常");
      return;
    }
    String str1 = null;
    // Header names are matched ignoring case, and only the first Body-Sign header is used.
    for (Header header : paramArrayOfHeader)
    {
      if ("Body-Sign".equalsIgnoreCase(header.getName()))
      {
        str1 = header.getValue();
        break;
      }
    }
    if (StringUtils.isEmpty(str1))
    {
      new ResponseException("response error");
      this.callback.onError(-3, "应答包解析异常");
      return;
    }
    try
    {
      // Signs the raw body text as received, not the parsed JSON, so it has to match the server's
      // bytes as a string.
      str2 = DesProxy.sign(paramString + Constants.sessionKey);
    }
    catch (Exception localException)
    {
      // a failed signature leaves str2 empty and is rejected below
    }
    if (StringUtils.isEmpty(str2))
    {
      new ResponseException("response error");
      this.callback.onError(-3, "应答包解析异常");
      return;
    }
    // The message is the same as for -3 errors, so only the code -4 marks a signature mismatch.
    if (!str1.equalsIgnoreCase(str2))
    {
      new ResponseException("response sign error");
      this.callback.onError(-4, "应答包解析异常");
      return;
    }
    QueryPayResponse localObject1 = new QueryPayResponse();
    try
    {
      // A parse failure is reported with -3 and the exception's message, and nothing is logged.
      localObject1.parse(paramJSONObject);
    }
    catch (Exception localException)
    {
      this.callback.onError(-3, localException.getMessage());
      return;
    }
    PayLogger.debug("QueryPayResultCommand", localObject1.toString());
    int code = localObject1.code;
    if (code == 0)
    {
      // With code 0, status "W" is logged at error level and reported as onError(2, ...). Any
      // other status, including null (since "W".equals(null) is false), reaches onSuccess.
      if ("W".equals(localObject1.status))
      {
        PayLogger.error("QueryPayResultCommand", "command error.due to the querypayresult command field Status is W.");
        new CommandException("command error");
        this.callback.onError(2, "订单异常");
        return;
      }
      this.callback.onSuccess(localObject1);
      return;
    }
    // The server's nonzero code is kept, but its message is replaced by a fixed order-error text.
    new OrderException("订单异常,请重试");
    this.callback.onError(code, "订单异常,请重试");
  }
}
