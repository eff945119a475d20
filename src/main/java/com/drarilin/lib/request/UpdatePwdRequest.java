/*
 * Asks the server's /updatepassword path to replace a user's password and reports success or
 * failure to a listener. Unlike most requests here it posts the user name given to the
 * constructor, not the logged-in one, and sends no key. A result of "1" means success, and any
 * other result is passed on as the failure message.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RootParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UpdatePwdRequest implements Response.ErrorListener{

	private OnUpdatePwdListener onUpdatePwdListener;
	private String userName;
	private String oldPwd;
	private String newPwd;
	ForceApplication application = ForceApplication.getApplication();
	
	public UpdatePwdRequest(String userName,String oldPwd,String newPwd){
		this.userName = userName;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}
	// A failed request, or an answer that cannot be read, reports "0": a plain failure.
	@Override
	public void onErrorResponse(VolleyError error) {
		if(onUpdatePwdListener != null){
			onUpdatePwdListener.onUpdatePwdFailed("0");
		}
	}

	public void setOnUpdatePwdListener(OnUpdatePwdListener l){
		onUpdatePwdListener = l;
	}
	
	public void startRequest(){
		
		String updatePwdUrl = ForceConstant.SERVER_PATH+"/updatepassword";
		// The log line leaves out both password values.
		System.out.println(updatePwdUrl+"?username="+userName+"&oldpwd=***&newpwd");
		StringRequest updatePwdReq = new StringRequest(Request.Method.POST, updatePwdUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
					RootParser parser = new RootParser();
					Root root = parser.parse(is);
					// A null root gives no callback at all.
					if(root != null){
						if(onUpdatePwdListener != null){
							// Any result other than "1" is passed through as the message; for
							// example "2" calls onUpdatePwdFailed("2").
							if(root.getResult().equals("1")){
								onUpdatePwdListener.onUpdatePwdSuccess();
							}else{
								onUpdatePwdListener.onUpdatePwdFailed(root.getResult());
							}
						}
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// Wrapping the exception in a ParseError sends a parse failure down the same
					// path Volley uses for transport errors.
					onErrorResponse(new ParseError(e));
				}
			}
		}, this){
			@Override  
			protected Map<String, String> getParams() throws AuthFailureError {  
				Map<String,String> params = new HashMap<String,String>();  
				params.put("username", userName);  
				params.put("oldpwd", oldPwd);
				params.put("newpwd", newPwd);
				return params;  
			}  
		};
		VolleyQueue.getRequestQueue().add(updatePwdReq);
	}
	
	public static interface OnUpdatePwdListener{
		public void onUpdatePwdSuccess();
		public void onUpdatePwdFailed(String messeage);
	}
}
