/*
 * Reads a JSON server parameter, starts the SDK with its app id and api key, and returns the
 * placement id that the caller loads an ad with. A missing key or malformed JSON gives an empty
 * string, which both adapters treat as a failed request.
 */
package com.bralavo.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralavo.core.api.SDK;
import com.bralavo.core.api.SDKInitListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MPSDKHepler {
	public static String TAG = "admob_adapter";
	public static String appid_key = "app_id";
	public static String place_key = "placement_id";
	public static String app_key = "api_key";
	
	public static String initMPSDK(Context context,String serverParameter){
		// Stays empty unless every step succeeds, so the JSON-parse failure path also returns "".
		String placement = "";
		if(TextUtils.isEmpty(serverParameter)){
			Log.e(TAG, "init: config error(param empty):"+serverParameter);
		}
		try {
			JSONObject paramObj = new JSONObject(serverParameter);
			if(!paramObj.has(appid_key)){
				Log.e(TAG, "init: config error(appid is empty):"+serverParameter);
				return "";
			}
			String appid = paramObj.getString(appid_key);
			if(!paramObj.has(app_key)){
				Log.e(TAG, "init: config error(appkey is empty):"+serverParameter);
				return "";
			}
			String appkey = paramObj.getString(app_key);
			
			// Runs as soon as app_id and api_key are present, even if placement_id is absent. The
			// listener only logs, so the returned placement does not depend on whether init
			// succeeds.
			SDK.init(context, appid, appkey,new SDKInitListener() {
				
				@Override
				public void initSuccess() {
					Log.i(TAG, "init: initSuccess");
				}
				
				@Override
				public void initFail(String msg) {
					Log.e(TAG, "init: config error(msg):"+msg);
				}
			});
			
			if(!paramObj.has(place_key)){
				Log.e(TAG, "init: config error(placeid is empty):"+serverParameter);
				return "";
			}
			placement = paramObj.getString(place_key);
			
		} catch (JSONException e) {
			Log.e(TAG, "init: config error(param not json format):"+serverParameter);
		}
		
		return placement;
	}
}
