/*
 * Fetches the logged-in user's member record from the member endpoint and passes it to one
 * listener. It needs application.loginInfo to be set, since both the debug log in startRequest and
 * the parameters read its user name and token. Unlike the requests that send
 * application.authorizedKey, it derives its key itself from ENCRYPTED_STRING and the token on each
 * send. Parse failures go to onErrorResponse as a ParseError; that method does nothing here but
 * lets a subclass react, as LoginRequest's does.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.parser.MemberParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MemberInfoRequest implements Response.ErrorListener {
	private OnGetMemberInfoListener onGetMemberInfoListener;
	private ForceApplication application = ForceApplication.getApplication();
	
	public interface OnGetMemberInfoListener {
		public void onGetMemberInfoSuccess(MemberInfo memberInfo);
	}
	
	public void setOnGetMemberInfoListener(OnGetMemberInfoListener onGetMemberInfoListener) {
		this.onGetMemberInfoListener = onGetMemberInfoListener;
	}
	
	public void startRequest() {
		String memberUrl = ForceConstant.SERVER_PATH + "/member";
		Log.d("TAG", memberUrl + "?username=" + application.loginInfo.getUserName());
		StringRequest memberReq = new StringRequest(Method.POST, memberUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					MemberParser parser = new MemberParser();
					MemberInfo member = parser.parse(is);
					// A null result from the parser is reported neither as success nor as error.
					if (member != null) {
						if (onGetMemberInfoListener != null) {
							onGetMemberInfoListener.onGetMemberInfoSuccess(member);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					onErrorResponse(new ParseError(e));
				}
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", application.loginInfo.getUserName());
				// Same inputs and order as authorizedKey in LoginRequest: the constant first, then
				// the token.
				params.put("key", ForceApplication.getMD5().getEncryptStr(ForceConstant.ENCRYPTED_STRING + application.loginInfo.getToken()));
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(memberReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}

}
