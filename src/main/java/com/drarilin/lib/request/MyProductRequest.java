/*
 * Requests the logged-in user's products from the myproduct endpoint and delivers the parsed list
 * to one listener. It follows the same flow as the order request: startRequest queues a CNRequest
 * whose body carries the user name and application.authorizedKey, and the response callback parses
 * the UTF-8 bytes of the reply. The listener is called only for a non-null list; an empty list is
 * still delivered.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.parser.MyProductParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProductRequest implements Response.ErrorListener {
	private OnGetMyProductListener onGetMyProductListener;
	ForceApplication application = ForceApplication.getApplication();
	
	public interface OnGetMyProductListener {
		public void onGetMyProductSuccess(List<Product> productList);
	}
	
	public void setOnGetMyProductListener(OnGetMyProductListener onGetMyProductListener) {
		this.onGetMyProductListener = onGetMyProductListener;
	}
	
	public void startRequest() {
		String myProductUrl = ForceConstant.SERVER_PATH + "/myproduct";
		CNRequest myProductUrlReq = new CNRequest(Method.POST, myProductUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					MyProductParser parser = new MyProductParser();
					List<Product> productList = parser.parse(is);
					// A null list, a parse exception or a network error all end without any
					// callback, so the caller cannot tell them apart from a reply that has not
					// arrived yet.
					if (productList != null) {
						if (onGetMyProductListener != null) {
							onGetMyProductListener.onGetMyProductSuccess(productList);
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
				// authorizedKey is filled by LoginRequest on a successful login, so this request
				// belongs after login.
				params.put("key", application.authorizedKey);
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(myProductUrlReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}
}
