/*
 * Logs in with a username, a transformed password and a device id, parses the answer with
 * LoginParser and reports the outcome through OnLoginListener. On a successful login it stores the
 * LoginInfo and a key built from its token in static fields of ForceApplication, which the other
 * request classes read for their own parameters. When the answer's state is empty, it starts a
 * MemberInfoRequest with itself as listener and reports success only once the member info arrives.
 * Network errors and unreadable answers both end in onLoginFailed(0). A listener that is still
 * null when a result arrives means that result is dropped.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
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

public class CocoTvLoginRequest implements Response.ErrorListener,MemberInfoRequest.OnGetMemberInfoListener {
	/**
	 * Stays null until setOnLoginListener is called, so every callback below checks it first.
	 */
	private OnLoginListener loginListener = null;
	ForceApplication application = ForceApplication.getApplication();
	String userName;
	String password;
	String uniqueID;


	/**
	 * Only stores the credentials; nothing is sent until startRequest.
	 */
	public CocoTvLoginRequest(String userName, String password, String uniqueID) {
		super();
		this.userName = userName;
		this.password = password;
		this.uniqueID = uniqueID;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void startRequest() {
		String loginUrl = ForceConstant.SERVER_PATH + "/cocounttv_login";
		StringRequest loginReq = new StringRequest(Request.Method.POST, loginUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
							LoginParser parser = new LoginParser();
							LoginInfo loginInfo = parser.parse(is);
							// With success "1" the state picks the outcome: "0" means first watch,
							// an empty state means member info is fetched next, and any other
							// state checks the message for "11".
							if (loginInfo.getSuccess().equals("1")) {
								// The session is stored before the listener hears about the free
								// days, so the listener can already read
								// ForceApplication.loginInfo.
								if (loginInfo.getState().equals("0")) {
									_setUserInfo(loginInfo);
									if (null != loginListener) {
										loginListener.onLoginFirstWatch(loginInfo.getFreedays());
									}
								} else if (loginInfo.getState().equals(""))  {
									//先登录，然后获取用户信息。
									_setUserInfo(loginInfo);
									// The answer goes to onGetMemberInfoSuccess on this object,
									// which stores the member and only then calls onLoginSuccess.
									MemberInfoRequest memberinfo = new MemberInfoRequest();
									memberinfo.setOnGetMemberInfoListener(CocoTvLoginRequest.this);
									memberinfo.startRequest();
								} else {
									_setUserInfo(loginInfo);
									// Message "11" reports onLoginFreeFailed instead of success,
									// even though the session has already been stored above.
									if (loginInfo.getMesssage().equals("11")) {
										if (null != loginListener) {
											loginListener.onLoginFreeFailed(loginInfo.getFreedays());
										}
									} else {
										if (null != loginListener) {
											loginListener.onLoginSuccess();
										}
									}
								}
							} else if (loginInfo.getSuccess().equals("2")) {
								// The server message is passed on as a number; a message that is
								// not numeric throws NumberFormatException, which the catch below
								// turns into onLoginFailed(0).
								int result = Integer.parseInt(loginInfo.getMesssage());
								if (null != loginListener) {
									loginListener.onLoginFailed(result);
								}
							} else {
								int result = Integer.parseInt(loginInfo.getMesssage());
								if (null != loginListener) {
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
				// Volley calls this when it builds the POST body, so the fields are read at send
				// time, not at construction.
				Map<String, String> params = new HashMap<String, String>();

				params.put("type", "2");
				params.put("username",  userName);
				// The password itself is not sent; key carries getMD5().getEncryptStr applied to
				// the password followed by ENCRYPTED_STRING.
				params.put("key", ForceApplication.getMD5().getEncryptStr(password + ForceConstant.ENCRYPTED_STRING));
				params.put("uuid", uniqueID);
				Log.e("mv", "uuid" + uniqueID);
				params.put("packagename", "com.android.coconut.mobile");
				return params;
			}
		};
		// The queue runs the request asynchronously; startRequest returns before any callback
		// fires.
		VolleyQueue.getRequestQueue().add(loginReq);





	}

	// A failed request, or an answer that cannot be read, reports 0, as LoginRequest does.
	@Override
	public void onErrorResponse(VolleyError arg0) {
		if (null != loginListener) {
			loginListener.onLoginFailed(0);
		}
	}

	@Override
	public void onGetMemberInfoSuccess(MemberInfo member) {
		// The member is stored globally before success is reported, so the listener can read it at
		// once.
		ForceApplication.member = member;
		if (null != loginListener) {
			loginListener.onLoginSuccess();
		}
	}
	private void _setUserInfo(LoginInfo loginInfo) {
		// Must come before the key line, because the key is built from the token of this stored
		// LoginInfo.
		ForceApplication.loginInfo = loginInfo;
		// Authorization key sent with later requests, derived from the session token.
		ForceApplication.authorizedKey = ForceApplication.getMD5().getEncryptStr(ForceConstant.ENCRYPTED_STRING + ForceApplication.loginInfo.getToken());
	}
	/**
	 * onLoginFailed gets 0 for network or parse errors, otherwise the server message read as an
	 * int.
	 */
	public interface OnLoginListener {
		public void onLoginSuccess();

		public void onLoginFailed(int result);// 登录失败

		public void onLoginFirstWatch(String freeDays);

		public void onLoginFreeFailed(String freeDays);
	}


}
