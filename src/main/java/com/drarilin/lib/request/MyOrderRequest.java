/*
 * Asks the myorder endpoint for the logged-in user's orders, sending the user name and the key
 * cached in application.authorizedKey at login, and passes the parsed list to one listener.
 * startRequest builds and queues the request; the response callback runs later and calls the
 * listener only when the parser returns a non-null list, which may be empty. Decoding and parsing
 * exceptions are only printed, and onErrorResponse does nothing, so on those failures the listener
 * is not called.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Order;
import com.drarilin.lib.parser.MyOrderParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderRequest implements Response.ErrorListener {
	
	private OnGetMyOrderListener onGetMyOrderListener;
	ForceApplication application = ForceApplication.getApplication();
	
	public interface OnGetMyOrderListener {
		public void onGetMyOrderSuccess(List<Order> orderList);
	}
	
	public void setOnGetMyOrderListener(OnGetMyOrderListener onGetMyOrderListener) {
		this.onGetMyOrderListener = onGetMyOrderListener;
	}
	
	public void startRequest() {
		String myOrderUrl = ForceConstant.SERVER_PATH + "/myorder";
		CNRequest myOrderUrlReq = new CNRequest(Method.POST, myOrderUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					MyOrderParser parser = new MyOrderParser();
					List<Order> orderList = parser.parse(is);
					if (orderList != null) {
						if (onGetMyOrderListener != null) {
							onGetMyOrderListener.onGetMyOrderSuccess(orderList);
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
				// Volley calls getParams when it builds the body, so loginInfo must already be set
				// then, or this line throws.
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(myOrderUrlReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}
}
