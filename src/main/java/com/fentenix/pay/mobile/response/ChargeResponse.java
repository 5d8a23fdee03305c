/*
 * Parses the pricing reply. On retCode 0, scalar fields come from Body with "" or 0 defaults. Then
 * ChargeItems, FeeInfos, Notices and PayTypes (with nested channels) plus the top-level
 * PayChannels are turned into lists, and each fee entry is stamped with the order id. readChannel
 * and readChannels are shared with TokenResponse, so both replies decode channels the same way,
 * and getFeeConfig exposes the first fee entry.
 */
package com.fentenix.pay.mobile.response;

import com.fentenix.pay.mobile.protocol.bean.ChargeItem;
import com.fentenix.pay.mobile.protocol.bean.FeeConfig;
import com.fentenix.pay.mobile.protocol.bean.FeeInfoItem;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批价应答: 交易号、结果签名密钥(加密)、计费点、支付方式与渠道, 及无需支付时的包月等信息
 */
public final class ChargeResponse extends BaseResponse {
	public String transId;
	public String privateKeyCipher;
	public String moduleKeyCipher;
	/**
	 * The lists start empty, so a nonzero retCode or an absent array leaves them empty rather than
	 * null.
	 */
	public ArrayList chargeItems = new ArrayList();
	public int payType;
	public int chargeCount;
	public String orderInfo;
	public String appName;
	public String waresName;
	public ArrayList feeInfos = new ArrayList();
	public int noticeCount;
	public ArrayList<FeeInfoItem> feeInfoItems = new ArrayList<FeeInfoItem>();
	public ArrayList<PayType> payTypes = new ArrayList<PayType>();
	public ArrayList payChannels = new ArrayList();
	public String orderId;
	public String servicePhone;

	public ChargeResponse() {
		commandId = 0x8021;
	}

	/** 第一个计费点 */
	public FeeConfig getFeeConfig() {
		// Returns null when no FeeInfos came back; feeInfos only ever receives FeeConfig objects,
		// so the cast holds.
		return feeInfos.isEmpty() ? null : (FeeConfig) feeInfos.get(0);
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		// Returning early leaves every Body field at its default; only the envelope is set.
		if (retCode != 0) {
			return;
		}
		if (body == null)
			throw new ResponseException("body is null");
		transId = body.optString("TransID", "");
		privateKeyCipher = body.optString("PrivateKey", "");
		moduleKeyCipher = body.optString("ModuleKey", "");
		payType = body.optInt("PayType");
		chargeCount = body.optInt("ChargeCount");
		orderInfo = body.optString("OrderInfo", "");
		appName = body.optString("AppName", "");
		waresName = body.optString("WaresName", "");
		// Read before the FeeInfos loop because each FeeConfig below copies it.
		orderId = body.optString("OrderID", "");
		servicePhone = body.optString("ServicePhone", "");
		JSONArray a = body.optJSONArray("ChargeItems");
		for (int i = 0; a != null && i < a.length(); i++) {
			ChargeItem item = new ChargeItem();
			item.value = a.getJSONObject(i).optInt("Value");
			chargeItems.add(item);
		}
		a = body.optJSONArray("FeeInfos");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			FeeConfig fee = new FeeConfig();
			fee.id = o.optInt("ID");
			fee.name = o.optString("Name", "");
			fee.mode = o.optInt("Mode");
			fee.defaultType = o.optInt("DefaultType");
			fee.feeType = o.optInt("FeeType");
			fee.fee = o.optInt("Fee");
			fee.orderId = orderId;
			feeInfos.add(fee);
		}
		a = body.optJSONArray("Notices");
		for (int i = 0; a != null && i < a.length(); i++) {
			FeeInfoItem item = new FeeInfoItem();
			item.label = a.getJSONObject(i).optString("Label");
			item.value = a.getJSONObject(i).optString("Value");
			feeInfoItems.add(item);
		}
		// Equals the number of Notices elements, and is 0 when the array is absent.
		noticeCount = feeInfoItems.size();
		a = body.optJSONArray("PayTypes");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			PayType pt = new PayType();
			// The PayType is passed as a PayChannel, so the shared channel fields are filled first
			// and the type-specific ones after.
			readChannel(o, pt);
			pt.limit = o.optInt("Limit");
			// Defaults to 100 when absent, while the other int fields default to 0.
			pt.chargeRate = o.optInt("ChargeRate", 100);
			pt.channels = readChannels(o.optJSONArray("Channels"));
			payTypes.add(pt);
		}
		// Replaces the initial empty list with a new one, which is empty when PayChannels is
		// missing.
		payChannels = readChannels(body.optJSONArray("PayChannels"));
	}

	static void readChannel(JSONObject o, PayChannel c) {
		c.type = o.optInt("Type");
		c.code = o.optInt("Code");
		c.name = o.optString("Name", "");
		c.channel = o.optInt("Channel");
		// Defaults to true, so a channel without the flag counts as enabled.
		c.enabled = o.optBoolean("Enabled", true);
		c.ceiling = o.optInt("Ceiling");
		c.minAmount = o.optInt("MinAmount");
		c.channelName = o.optString("ChannelName", "");
	}

	/**
	 * Never returns null: a null array gives an empty list. Each element must be an object, or
	 * getJSONObject throws.
	 */
	static ArrayList readChannels(JSONArray a) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; a != null && i < a.length(); i++) {
			PayChannel c = new PayChannel();
			readChannel(a.getJSONObject(i), c);
			list.add(c);
		}
		return list;
	}
}
