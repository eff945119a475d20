/*
 * Creates an order by posting an XML document to the order endpoint and reports the parsed Order
 * to OnCreateOrderListener. The document holds a root element with the username, the authorization
 * key and terminal "2", plus one product element with id, name and price. The login state in
 * ForceApplication must already be set. When the parser returns null or anything throws, no
 * callback is made.
 */
package com.drarilin.lib.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Order;
import com.drarilin.lib.parser.BankOrderParser;
import com.drarilin.lib.tools.XMLPostRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class CreateOrderRequest implements Response.ErrorListener {

	private OnCreateOrderListener onCreateOrderListener;
	private String productTypeId = "";
	private String Name = "";
	private String Price = "";
	ForceApplication application = ForceApplication.getApplication();

	/**
	 * Shortcut for a top-up style order: product id "0" and name "cz" with the given price.
	 */
	public CreateOrderRequest(String Price) {
		super();
		this.productTypeId = "0";
		this.Name = "cz";
		this.Price = Price;
	}

	/**
	 * All three values go into the product element's attributes unchanged apart from escaping.
	 */
	public CreateOrderRequest(String productTypeId, String Name, String Price) {
		super();
		this.productTypeId = productTypeId;
		this.Name = Name;
		this.Price = Price;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	public interface OnCreateOrderListener {
		public void onCreateOrderSuccess(Order order);
	}

	public void setCreateOrderListener(OnCreateOrderListener OnCreateOrder) {
		this.onCreateOrderListener = OnCreateOrder;
	}

	// Escapes a value for use inside an XML attribute; null becomes "null".
	private static String escapeAttribute(String value) {
		// For example, a name Tom & "Co" is written as Tom &amp; &quot;Co&quot;, so the quote does
		// not end the attribute.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public void startRequest() {
		String creatOrderUrl = ForceConstant.SERVER_PATH + "/order";

		// The document is built in order: declaration, opening root, the single product element,
		// closing root.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>"); // 以xml开头

		// terminal is always "2" here, the same value CocoTvLoginRequest sends as type.
		sb.append("<root username=\"" + escapeAttribute(ForceApplication.loginInfo.getUserName()) + "\" key=\"" + ForceApplication.authorizedKey + "\" terminal=\"2\">");

		sb.append("<product id=\"" + escapeAttribute(productTypeId) + "\" name=\"" + escapeAttribute(Name) + "\" price=\"" + escapeAttribute(Price) + "\"/>");
		sb.append("</root>");


		XMLPostRequest creatOrderReq = new XMLPostRequest(creatOrderUrl, new Response.Listener<String>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));

					BankOrderParser parser = new BankOrderParser();
					Order order = parser.parse(is);

					// A null order means the answer held no order, and the listener is not told.
					if (order != null) {
						if (onCreateOrderListener != null) {
							onCreateOrderListener.onCreateOrderSuccess(order);
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, this, sb.toString());
		// The XML string is fixed when the request is created, so later field changes do not
		// affect it.
		VolleyQueue.getRequestQueue().add(creatOrderReq);
	}

}
