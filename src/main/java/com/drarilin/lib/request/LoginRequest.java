/*
 * Logs in either by a device value (the mac constructor) or by user name and password, posts to
 * the login endpoint, and reports the outcome through OnLoginListener. On success it stores the
 * parsed LoginInfo and a derived key in the shared application object, which the other request
 * classes read. For a non-guest user it then chains a MemberInfoRequest and reports success only
 * after that answers. Network errors, unreadable answers and member requests that error end in
 * onLoginFailed(0); a server answer with success code 2 passes its own numeric reason instead.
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
import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.parser.LoginParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest implements Response.ErrorListener, MemberInfoRequest.OnGetMemberInfoListener {
	/**
	 * Only one credential set is filled, depending on the constructor; getParams picks its branch
	 * on whether mac is null.
	 */
	String userName;
	String mac;
	String password;
	private OnLoginListener loginListener = null;
	ForceApplication application = ForceApplication.getApplication();

	public interface OnLoginListener {
		public void onLoginSuccess();
		public void onLoginFailed(int reason);
	}
	
	/**
	 * Builds a name-and-password login, sent as type 2.
	 */
	public LoginRequest(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
	
	/**
	 * Builds a device login, sent as type 1 with the same value as both mac and sn.
	 */
	public LoginRequest(String mac) {
		this.mac = mac;
	}
	
	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	public void startRequest() {
		String loginUrl = ForceConstant.SERVER_PATH + "/login";
		Log.d("TAG", "Login Url : " + loginUrl + "?type=" + 2 + "&username=" + userName);
		StringRequest loginReq = new StringRequest(Method.POST, loginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				InputStream is;
				try {
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					LoginParser parser = new LoginParser();
					LoginInfo loginInfo = parser.parse(is);
					// Success code 1 counts as logged in only when the message is also 1; any
					// other message under code 1 produces no callback.
					if (loginInfo.getSuccess().equals("1")) {
						if (loginInfo.getMesssage().equals("1")) {
							// Must be assigned before the member request below starts, since that
							// request reads loginInfo for its user name and token.
							application.loginInfo = loginInfo;
							// Later requests send this as their key parameter; it is built from
							// ENCRYPTED_STRING followed by the returned token, the same order
							// MemberInfoRequest and PayDetailsRequest use when they derive it
							// themselves.
							application.authorizedKey = ForceApplication.getMD5().getEncryptStr(ForceConstant.ENCRYPTED_STRING + application.loginInfo.getToken());
							// Guests succeed at once; other users reach onLoginSuccess only
							// through onGetMemberInfoSuccess, or onLoginFailed if that request fails.
							if (!loginInfo.getUserName().equals("guest")) {
								// The anonymous subclass forwards member errors to this object, so
								// they reach the login listener as reason 0 instead of ending in
								// the base class's empty handler.
								MemberInfoRequest memberinfo = new MemberInfoRequest() {
									@Override
									public void onErrorResponse(VolleyError error) {
										LoginRequest.this.onErrorResponse(error);
									}
								};
								// Success comes back through onGetMemberInfoSuccess below.
								memberinfo.setOnGetMemberInfoListener(LoginRequest.this);
								memberinfo.startRequest();
							} else {
								if (loginListener != null) {
									loginListener.onLoginSuccess();
								}
							}
						}
					} else if (loginInfo.getSuccess().equals("2")) {
						// The message holds a numeric failure reason. A non-numeric value throws,
						// and the catch below reports it as an error.
						int result = Integer.parseInt(loginInfo.getMesssage());
						if (loginListener != null) {
							loginListener.onLoginFailed(result);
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
				// Device login: the key comes from the mac followed by ENCRYPTED_STRING, the
				// reverse order of the token-based key.
				if (mac != null) {
					params.put("type", "1");
					params.put("mac", mac);
					params.put("sn", mac);
					params.put("key", ForceApplication.getMD5().getEncryptStr(
							mac + ForceConstant.ENCRYPTED_STRING));
				} else {
					// Password login: the password is not sent as a parameter, only the value
					// derived from it followed by ENCRYPTED_STRING.
					params.put("type", "2");
					params.put("username", userName);
					params.put("key", ForceApplication.getMD5().getEncryptStr(
							password + ForceConstant.ENCRYPTED_STRING));
				}
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(loginReq);
	}
	
	// A failed request, or an answer that cannot be read, reports reason 0: none of the login codes.
	@Override
	public void onErrorResponse(VolleyError arg0) {
		if (loginListener != null) {
			loginListener.onLoginFailed(0);
		}
	}

	@Override
	public void onGetMemberInfoSuccess(MemberInfo member) {
		ForceApplication.member = member;
		if (loginListener != null) {
			loginListener.onLoginSuccess();
		}
	}

}
