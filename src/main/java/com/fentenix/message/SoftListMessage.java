/*
 * Builds the JSON body of a software-list message: msgtype and datatype always, terminalid when
 * non-empty, the list of SoftInfo entries as an array, and softnum only when positive.
 */
package com.fentenix.message;

import android.text.TextUtils;

import com.fentenix.message.model.SoftInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 应用列表
 */
public final class SoftListMessage extends BaseMessage{

	public int dataType;
    public ArrayList softList = new ArrayList();
    public int softNum;

    /**
     * Each entry writes appname, pkgname, version and apptype. Under org.json, a null value leaves
     * its key out. A null list yields an empty array.
     */
    private JSONArray buildSoftList() throws JSONException{
    	JSONArray result = new JSONArray();
    	if(softList != null){
    		for(Object item : softList){
            	SoftInfo app = (SoftInfo)item;
            	JSONObject appinfo = new JSONObject(); 
            	appinfo.put("appname", app.appName);
                appinfo.put("pkgname", app.pkgName);
                appinfo.put("version", app.version);
                appinfo.put("apptype", app.appType);
                result.put(appinfo);
            }
    	}
    	
        return result;
    }

    public final JSONObject toJson() throws JSONException{
    	JSONObject result = new JSONObject();
    	
    	result.put("msgtype", msgType);
    	result.put("datatype",dataType);
    	if(!TextUtils.isEmpty(terminalId)){
        	result.put("terminalid", terminalId);
        }
    	result.put("softlist", buildSoftList());
    	// A count of 0 or less is left out, so it never equals the array length unless it is set
    	// explicitly.
    	if(softNum > 0){
    		result.put("softnum", softNum);
    	}
    	
        return result;
    }
}
