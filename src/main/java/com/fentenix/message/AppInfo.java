/*
 * Builds the JSON body of an app-info message from public string fields and the msgType and
 * terminalId inherited from BaseMessage. msgtype is always written. Every other field is written
 * only when it is non-empty, under a lowercase key.
 */
package com.fentenix.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo extends BaseMessage{

	public String version;		
	public String appUseSeq;	
    public String type;
    public String waresId;
    public String opTime;
    public String appVersion;
    public String channelId;
    public String appUserId;
    public String imsi;
    public String netType;
	
	/**
	 * Absent fields are left out of the object entirely, not written as empty strings or nulls.
	 */
	public final JSONObject toJson() throws JSONException{
		
		JSONObject result =new JSONObject();

        result.put("msgtype", msgType);
        if(!TextUtils.isEmpty(terminalId)){
        	result.put("terminalid", terminalId);
        }

        if (!TextUtils.isEmpty(version)) {
            result.put("version", version);
        }

        if (!TextUtils.isEmpty(appUseSeq)) {
            result.put("appuseseq", appUseSeq);
        }

        if (!TextUtils.isEmpty(type)) {
            result.put("type", type);
        }

        if (!TextUtils.isEmpty(waresId)) {
            result.put("waresid", waresId);
        }

        if (!TextUtils.isEmpty(opTime)) {
            result.put("optime", opTime);
        }

        if (!TextUtils.isEmpty(appVersion)) {
            result.put("appversion", appVersion);
        }

        if (!TextUtils.isEmpty(channelId)) {
            result.put("channelid", channelId);
        }

        if (!TextUtils.isEmpty(appUserId)) {
            result.put("appuserid", appUserId);
        }

        if (!TextUtils.isEmpty(imsi)) {
            result.put("imsi", imsi);
        }

        if (!TextUtils.isEmpty(netType)) {
            result.put("nettype", netType);
        }
		return result;
		
	}
	
	/**
	 * Lists every field, including null ones, using the same lowercase names as the JSON keys.
	 */
	@Override
	public final String toString() {
		return "AppInfo [version=" + version + ", appuseseq=" + appUseSeq + ", type="
				+ type + ", waresid=" + waresId + ", optime=" + opTime
				+ ", appversion=" + appVersion + ", channelid=" + channelId
				+ ", appuserid=" + appUserId + ", imsi=" + imsi + ", nettype="
				+ netType + ", msgtype=" + msgType + ", terminalid="
				+ terminalId + "]";
	}
}
