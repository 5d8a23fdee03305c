/*
 * Holds one cached account: a username, a userDc value and a time string. Each field is encrypted
 * with DesProxy under AccountCache.keySeq when written to JSON and decrypted when read back, and
 * the text is kept unchanged if the cipher call returns empty. Before encryption, userDc is
 * prefixed with a 16-character key derived from the device's IMEI and Android ID. fromJson sets
 * invalid when that prefix is too short or does not match the current device.
 */
package com.fentenix.account;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountItem{
	private static final String TAG = AccountItem.class.getSimpleName();
	private Context context;
	private String username;
	private String userDc;
    private String timeMillis;
    /**
     * Read by AccountCache.getAccountList, which discards the whole cache when this is set.
     */
    boolean invalid = false; //校验失败标记
    
    public AccountItem(Context context){
    	this.context = context;
    }
    
    
    /**
     * Uses hex digits 8 to 23 of the 32-character digest, 16 characters in all, which matches the
     * prefix length fromJson checks. Bytes are two-digit hex, so -1 becomes "ff" and 10 becomes
     * "0a". Returns null on failure.
     */
    private static String md5(String oriStr) {
        String regStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(oriStr.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b1 : bytes) {
                int b = b1;
                if (b < 0) b += 256;
                if (b < 16) sb.append(0);
                sb.append(Integer.toHexString(b));
            }
            regStr = sb.toString().substring(8, 24);
        } catch (Exception ex) {
            Logger.log("md5 error " + ex.toString());
        }
        return regStr;
    }
    
    /**
     * Missing identifiers count as empty strings, so a key is still produced when both are null.
     */
    private String deviceKey(){
    	String imei = DeviceInfoUtils.getImei(context);
    	String androidId = DeviceInfoUtils.getAndroidId(context);
    	if(imei == null){
    		imei = "";
    	}
    	
    	if(androidId == null){
    		androidId = "";
    	}
	
    	return md5(imei + androidId);
    }
    
    private static String encrypt(String content){
        String temp = DesProxy.encrypt(content,AccountCache.keySeq);
        if(!TextUtils.isEmpty(temp)){
            return temp;
        }
        return content;
    }

    private static String decrypt(String content){
        String temp = DesProxy.decrypt(content,AccountCache.keySeq);
        if(!TextUtils.isEmpty(temp)){
            return temp;
        }
        return content;
    }
	
	public final JSONObject toJson() throws JSONException{
		JSONObject json = new JSONObject();
		if(!TextUtils.isEmpty(username)){
			json.put("username", encrypt(username));
		}
		
		if(!TextUtils.isEmpty(userDc)){
			String strAppendUserDc = deviceKey() + userDc;
			json.put("userdc", encrypt(strAppendUserDc));
		}
		
		if(!TextUtils.isEmpty(timeMillis)){
			json.put("timemillions", encrypt(timeMillis));
		}
		return json;
	}
	
	public final void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * A present but empty "userdc" gives userDc = "" and leaves the item valid. Decrypted text of
	 * 16 characters or fewer sets invalid. The time key is spelled "timemillions", the same as in
	 * toJson.
	 */
	public final void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			if(!json.isNull("username")){
				username = decrypt(json.getString("username"));
			}
			
			if(!json.isNull("userdc")){
				String userDcCipher = json.getString("userdc");
				userDc = "";
				if(!TextUtils.isEmpty(userDcCipher)){
					userDcCipher = decrypt(userDcCipher);
					// 前16位为设备标识, 其后为userdc
					if(!TextUtils.isEmpty(userDcCipher) && userDcCipher.length() > 16){
						String md5Value = deviceKey();
						String preDeviceKey = userDcCipher.substring(0, 16);
						if(md5Value != null && md5Value.equals(preDeviceKey)){
							if(!TextUtils.isEmpty(userDcCipher) && userDcCipher.length() > 16){
								Logger.log("get subString");
								userDc = userDcCipher.substring(16);
							}
						}else{
							invalid = true;
						}
					}else{
						invalid = true;
					}
				}
			}
			
			
			if(!json.isNull("timemillions")){
				timeMillis = decrypt(json.getString("timemillions"));
			}
		}
	}
	
	public final String getUsername() {
		return username;
	}
	public final void setUserDc(String userDc) {
		this.userDc = userDc;
	}
	public final String getUserDc() {
		return userDc;
	}
	public final void setTimeMillis(String timeMillis) {
		this.timeMillis = timeMillis;
	}
	public final String getTimeMillis() {
		return timeMillis;
	}
	
}
