/*
 * Changes an account password by POSTing the user name, the old password passed through
 * MD5.getEncryptStr and the new password as given to the server's /updatepassword path. The answer
 * is parsed by RootParser, and its result string goes to an OnChangePasswordListener. Unlike the
 * other requests, it takes the user name from its caller and sends no application key.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RootParser;
import com.drarilin.lib.tools.CNRequest;
import com.drarilin.lib.tools.MD5;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequest implements Response.ErrorListener{

	private OnChangePasswordListener onChangePasswordListener;
	private String username;
	private String oldPwd;
	private String newPwd;
	
	private MD5 myMD5 = new MD5 ();
	
	public void setChangePasswordListener(OnChangePasswordListener listener){
		this.onChangePasswordListener = listener;
	}
	
	/**
	 * Only the old password is transformed, and this happens at construction, so the stored oldPwd
	 * already holds the form the server receives. newPwd is sent unchanged.
	 */
	public ChangePasswordRequest(String username,String oldPwd, String newPwd){
		this.username = username;
		this.oldPwd = myMD5.getEncryptStr(oldPwd);
		this.newPwd = newPwd;
	}
	
	public void startRequest(){
		String changePasswordUrl = ForceConstant.SERVER_PATH + "/updatepassword";
		System.out.println("修改密码  :" + ForceConstant.SERVER_PATH + "/updatepassword?username="+username);
		CNRequest changePasswordReq = new CNRequest(
				Request.Method.POST,
				changePasswordUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						System.out.println(resault);
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							RootParser parser = new RootParser();
							Root root = parser.parse(is);
							// A null root calls nothing, and a parse exception is only printed, so
							// the listener hears about neither.
							if (root != null){
								if (onChangePasswordListener != null){
									onChangePasswordListener.onChangePasswordSuccess(root.getResult());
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
				params.put("username", username);
				params.put("oldpwd", oldPwd);
				params.put("newpwd", newPwd);
				return params;
			}
		};
		// 20000 ms timeout with one retry; multiplier 1.0 raises it to 40000 ms for the second
		// attempt.
		changePasswordReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		
		VolleyQueue.getRequestQueue().add(changePasswordReq);
	}
	// A failed request passes on "0": a plain failure.
	@Override
	public void onErrorResponse(VolleyError arg0) {
		if (onChangePasswordListener != null){
			onChangePasswordListener.onChangePasswordSuccess("0");
		}
	}
	
    public interface OnChangePasswordListener {
        public void onChangePasswordSuccess(String result);
    }

}
