/*
 * Requests the ad list from the server's /ad path by POST with the logged-in user's name and key.
 * The answer is parsed with AdParser, and the resulting list goes to the listener set through
 * setOnAdListener.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Ad;
import com.drarilin.lib.parser.AdParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest implements Response.ErrorListener{

	ForceApplication application = ForceApplication.getApplication();
	private OnGetAdListener onGetAdListener;
	public void setOnAdListener(OnGetAdListener listener){
		this.onGetAdListener = listener;
	}
	
	/**
	 * Each call queues a new request. The listener field is read when the answer arrives, not when
	 * the request is queued.
	 */
	public void startRequest(){
		String adUrl = ForceConstant.SERVER_PATH + "/ad";
		CNRequest adReq = new CNRequest(
				Request.Method.POST,
				adUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							AdParser parser = new AdParser();
							List<Ad> ads = parser.parse(is);
							// Only a non-null list reaches the listener. A null parse result, a
							// parse exception or a network failure leaves it uncalled.
							if (ads != null){
								if (onGetAdListener != null){
									onGetAdListener.onGetAdSuccess(ads);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(adReq);
	}
	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
	
    public interface OnGetAdListener {
        public void onGetAdSuccess(List<Ad> ads);
    }

}
