/*
 * Sends a caller-supplied string to the ordersuccess endpoint through XMLPostRequest and reports
 * the result field of the parsed Root to one listener. Unlike the other requests here, it adds no
 * user name or key, so whatever the body needs must already be in the string passed to the
 * constructor. The reply is printed before parsing, and exceptions are printed with no callback.
 */
package com.drarilin.lib.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RootParser;
import com.drarilin.lib.tools.XMLPostRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class PaySuccessRequest implements Response.ErrorListener {
	private OnOrderSuccessListener onOrderSuccessListener;
	/**
	 * The only constructor replaces this empty default with its argument, which is handed to
	 * XMLPostRequest as given.
	 */
	private String result = "";
	ForceApplication application = ForceApplication.getApplication();
	
	public interface OnOrderSuccessListener {
		public void onOrderSuccess(String result);
	}
	
	public PaySuccessRequest(String result) {
		this.result = result;
	}
	
	public void setOrderSuccessListener(OnOrderSuccessListener onOrderSuccessListener) {
		this.onOrderSuccessListener = onOrderSuccessListener;
	}
	
	public void startRequest() {
		String adUrl = ForceConstant.SERVER_PATH + "/ordersuccess";
		XMLPostRequest adUrlReq = new XMLPostRequest(adUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					RootParser parser = new RootParser();
					Root root = parser.parse(is);
					// If the parser returns null, getResult throws and the catch below prints it,
					// so no callback is made.
					if (onOrderSuccessListener != null) {
						onOrderSuccessListener.onOrderSuccess(root.getResult());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, result);
		
		VolleyQueue.getRequestQueue().add(adUrlReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
}
