/*
 * Parses the FAQ reply into FaqItem objects, one per element of Body.FaqList, appended in array
 * order.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.protocol.bean.FaqItem;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ResponseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题应答
 */
public class FaqResponse extends BaseResponse {
	/**
	 * Created with the object, so it is empty rather than null after a failure or a nonzero
	 * retCode. Parsing twice on one instance appends to the earlier items.
	 */
	public ArrayList<FaqItem> faqList = new ArrayList<FaqItem>();

	public FaqResponse() {
		commandId = 0x8013;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			JSONArray list = body.optJSONArray("FaqList");
			// A missing FaqList ends the loop at once; an element that is not an object makes
			// getJSONObject throw.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				FaqItem item = new FaqItem();
				// optString without a default gives "" for a missing question or answer.
				item.question = o.optString("Question");
				item.answer = o.optString("Answer");
				faqList.add(item);
			}
		}
	}
}
