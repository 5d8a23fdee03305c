/*
 * Single-method callback that gets one BaseResponse for each finished request.
 */
package com.fentenix.pay.mobile.iapppaysecservice.dialog;

import com.fentenix.pay.mobile.response.BaseResponse;

/**
 * 网络请求结果回调
 */
public interface ResponseListener {
	void onResult(BaseResponse response);
}
