/*
 * Asks the server to recover the password of a username and reports the result through
 * OnFindPasswordListListener. It posts only the username, so unlike the other requests it needs no
 * login state. The answer is parsed with a SAX parser and FindPasswordHandler; result "1" counts
 * as success and any other result is passed to OnFindPasswordFail as the server sent it. Network
 * errors and unreadable answers report "0" instead. The timeout is raised to 20 seconds for this
 * call.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.FindPasswordInfo;
import com.drarilin.lib.parser.FindPasswordHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class FindPasswordRequest implements Response.ErrorListener {
	private String userName = "";
	OnFindPasswordListListener mOnFindPasswordListListener = null;

	public FindPasswordRequest(String userName) {
		super();
		this.userName = userName;
	}

	// A failed request, or an answer that cannot be read, reports "0": a plain failure.
	@Override
	public void onErrorResponse(VolleyError arg0) {
		if (mOnFindPasswordListListener != null) {
			mOnFindPasswordListListener.OnFindPasswordFail("0");
		}
	}

	public interface OnFindPasswordListListener {
		public void OnFindPasswordSuccess(FindPasswordInfo mFindPasswordInfo);

		public void OnFindPasswordFail(String result);
	}

	public void setOnFindPasswordListListener(OnFindPasswordListListener mOnFindPasswordListener) {
		this.mOnFindPasswordListListener = mOnFindPasswordListener;
	}

	/**
	 * Nothing is sent until this is called; the listener should be set first, since a null
	 * listener drops the result.
	 */
	public void starRequest() {
		String uri = ForceConstant.SERVER_PATH + "/retrievepassword";
		System.out.println("找回密码 url " + uri + "?username=" + userName);
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {
				try {
					InputStream is = new ByteArrayInputStream(resault.getBytes("utf-8"));
					// A new parser factory and parser are made on every answer, and nothing is
					// shared between calls.
					SAXParserFactory sfp = SAXParserFactory.newInstance();
					SAXParser saxParser = sfp.newSAXParser();
					FindPasswordHandler handler = new FindPasswordHandler();
					// The handler fills its FindPasswordInfo while parsing, so it can be read only
					// after parse returns.
					saxParser.parse(is, handler);
					is.close();
					FindPasswordInfo mFindPasswordInfo = handler.getmyFindPasswordInfo();

					// A null result takes the failure branch and is passed to the listener as
					// null.
					if (mFindPasswordInfo.getResult() != null && mFindPasswordInfo.getResult().equals("1")) {
						if (mOnFindPasswordListListener != null) {
							mOnFindPasswordListListener.OnFindPasswordSuccess(mFindPasswordInfo);
						}
					} else if (mOnFindPasswordListListener != null) {
						mOnFindPasswordListListener.OnFindPasswordFail(mFindPasswordInfo.getResult());
					}

				} catch (Exception e) {
					e.printStackTrace();
					onErrorResponse(new ParseError(e));
				}

			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("username", userName);

				return params;

			}

		};

		// 20000 ms replaces Volley's default 2500 ms first timeout; retry count and backoff stay
		// at their defaults.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		VolleyQueue.getRequestQueue().add(mStringRequest);
	}

}
