/*
 * Redeems a card. startRequest posts the card value, the user name and the authorized key to the
 * defray endpoint, parses the reply into a Root and passes its result string to the listener. A
 * null Root gives no callback and a parse exception is only printed. Network errors end in the
 * empty onErrorResponse, so the listener is called only when a Root is parsed. Set the listener
 * before startRequest.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RechargeParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RechargeRequest implements Response.ErrorListener{
	/**充值监听*/
	private OnRechargeListener rechargeListener;
	ForceApplication application = ForceApplication.getApplication();
    String card;

	public RechargeRequest(String card){
		// The card string is stored unchanged and sent as the card field.
		this.card = card;
	}
	
	@Override
	/**Volley默认的错误处理*/
	public void onErrorResponse(VolleyError arg0) {
		
	}
	
	/**
	 * 设置充值结果监听事件
	 * @param rechargeListener
	 */
	public void setOnRechargeListener(OnRechargeListener rechargeListener){
		this.rechargeListener = rechargeListener;
	}
	
	public void startRequest(){
		String rechargeUrl = ForceConstant.SERVER_PATH+"/defray";
		CNRequest rechargeReq = new CNRequest(Method.POST, rechargeUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String resault) {
				try {
					InputStream inputStream=new ByteArrayInputStream(resault.getBytes("UTF-8"));
					RechargeParser parser=new RechargeParser();
					Root root = parser.parse(inputStream);
					if(root != null){
						if(rechargeListener != null){
							// The listener gets only the text from getResult(), and because
							// nothing checks it, a null result is passed along as null.
							rechargeListener.onGetRechargeInfo(root.getResult());
						}
					}
		    		} catch (UnsupportedEncodingException e) {
		    			e.printStackTrace();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}	
				}
		}, this){
				@Override
				protected Map<String,String> getParams() throws AuthFailureError {
					// The map is rebuilt on each call, and the user name is read from loginInfo at
					// that moment.
					Map<String,String> map=new HashMap<String,String>();
					map.put("card", card);
					map.put("username", application.loginInfo.getUserName());
					map.put("key", ForceApplication.authorizedKey);
					return map;
				}	
    	};
    	VolleyQueue.getRequestQueue().add(rechargeReq);
	}
	
	/**
	 * 充值结果监听事件
	 *
	 */
	public interface OnRechargeListener{
		public void onGetRechargeInfo(String rechargeInfo);
	}
	
}
