/*
 * Binds a device identifier to the logged-in account by POSTing it to the server's /binddevice
 * path, then reports the parsed result string to an OnBundMacListener. The same value is sent as
 * both mac and sn, along with the user name, key and the fixed device batch. A parsed answer and
 * every path that reaches onErrorResponse both end in onBundMacSuccess, so the listener tells
 * outcomes apart only by the string.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RechargeParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BundMacRequest implements Response.ErrorListener{

	ForceApplication application;
	OnBundMacListener onBundMacListener = null;
	String mac;
	public void setOnBundMacListener(OnBundMacListener listener){
		this.onBundMacListener = listener;
	}
	public BundMacRequest(String mac){
		// The identifier is kept for the life of the object and read again when the request body
		// is built.
		this.mac = mac;
		application = ForceApplication.getApplication();
	}
	
	public void startRequest(){
		String bundMacUrl = ForceConstant.SERVER_PATH + "/binddevice";
		// Logs the call as a GET-style URL for debugging; the key is not part of it, and the real
		// request sends these values as POST fields.
		Log.d("TAG",  bundMacUrl + "?username=" + application.loginInfo.getUserName() + "&mac=" + mac + "&sn=" + mac +"&batchid=" + ForceConstant.DEVICE_BATCH);
		CNRequest bundMacReq = new CNRequest(
				Request.Method.POST,
				bundMacUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							RechargeParser parser = new RechargeParser();
							Root root = parser.parse(is);
							if (root != null){
								if (onBundMacListener != null){
									onBundMacListener.onBundMacSuccess(root.getResult());
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is routed to onErrorResponse so the listener
							// receives "0" as it would for a network error. A null root, by
							// contrast, calls nothing.
							onErrorResponse(new ParseError(e));
						}

					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				params.put("mac", mac);
				params.put("sn", mac);
				params.put("batchid", ForceConstant.DEVICE_BATCH);
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(bundMacReq);
	}
	// A failed request, or an answer that cannot be read, reports "0": neither bound nor a known refusal.
	@Override
	public void onErrorResponse(VolleyError arg0) {
		if (onBundMacListener != null){
			onBundMacListener.onBundMacSuccess("0");
		}
	}
	
    public interface OnBundMacListener {
        public void onBundMacSuccess(String result);
    }

}
