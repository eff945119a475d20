/*
 * Posts to the memberdetaile endpoint for the logged-in user and hands the parsed PayDatils to one
 * listener. Like MemberInfoRequest, it builds its key at send time from ENCRYPTED_STRING plus the
 * login token instead of reading application.authorizedKey. These are the same inputs, in the same
 * order, that LoginRequest uses for that field. The raw reply is printed to standard output before
 * parsing. A null result, any exception and any network error end without a listener call.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.PayDatils;
import com.drarilin.lib.parser.PayDatilsParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PayDetailsRequest implements Response.ErrorListener {
	private OnGetPayDetailsListener onGetPayDetailsListener;
	private ForceApplication application = ForceApplication.getApplication();
	
	public interface OnGetPayDetailsListener {
		public void onGetPayDetailsSuccess(PayDatils memberInfo);
	}
	
	public void setOnPayDetailsListener(OnGetPayDetailsListener onGetPayDetailsListener) {
		this.onGetPayDetailsListener = onGetPayDetailsListener;
	}
	
	public void startRequest() {
		String memberUrl = ForceConstant.SERVER_PATH + "/memberdetaile";
		
		CNRequest loginReq = new CNRequest(Method.POST, memberUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					PayDatilsParser parser = new PayDatilsParser();
					PayDatils payDatils = parser.parse(is);
					if (payDatils != null) {
						if (onGetPayDetailsListener != null) {
							onGetPayDetailsListener.onGetPayDetailsSuccess(payDatils);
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
				// Read when Volley builds the body, so loginInfo and its token must be set by
				// then.
				params.put("key", ForceApplication.getMD5().getEncryptStr(ForceConstant.ENCRYPTED_STRING + application.loginInfo.getToken()));
				return params;
			}
		};
		
		VolleyQueue.getRequestQueue().add(loginReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}
}
