/*
 * Loads the channel list for one radio path. startRequest posts the user name and the key to the
 * channel endpoint followed by the path, then parses the reply into Channel objects. A non-empty
 * list is stored in the application's RadioChannelListMap under that path, and then the listener
 * is called with the list and the path. Because the cache write comes before the callback, a
 * listener that reads the map for that path finds the new list.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.parser.MusicChannelParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioListRequest implements Response.ErrorListener{
	OnGetRadioListRequest getRadioListener = null;
	String radioUrl;
	ForceApplication application;
	
	public RadioListRequest(String radioUrl){
		this.radioUrl = radioUrl;
		// The application is captured at construction, and getParams later reads its loginInfo
		// when the body is built.
		application = ForceApplication.getApplication();
	}
	
	/**
	 * 设置Radio监听事件
	 * @param listener
	 */
	public void setOnGetRadiotListener(OnGetRadioListRequest listener){
		this.getRadioListener = listener;
		
	}

	public void startRequest(){
		// The path is appended with no separator, so "/fm" gives SERVER_PATH + "/channel/fm".
		String uri = ForceConstant.SERVER_PATH+"/channel"+radioUrl;
		CNRequest radioListReq = new CNRequest(Method.POST, uri, new Response.Listener<String>() {

			@Override
			public void onResponse(String resault) {
				try {
					InputStream is=new ByteArrayInputStream(resault.getBytes("UTF-8"));
					MusicChannelParser parser=new MusicChannelParser();
					//解析字符串
					List<Channel> channels=parser.parse(is);
					// If the parser returns null, size() throws and the exception is printed, and
					// neither the cache nor the listener is touched.
					if(channels.size() > 0){
						// An empty list is never cached but is still passed to the listener.
						ForceApplication.getApplication().RadioChannelListMap.put(radioUrl, channels);
					}
					if(getRadioListener != null){
						getRadioListener.onGetRadioListSuccess(channels,radioUrl);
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
					Map<String,String> map=new HashMap<String,String>();
					map.put("username", application.loginInfo.getUserName());
					map.put("key", ForceApplication.authorizedKey);
					return map;
				}	
    	};
    	VolleyQueue.getRequestQueue().add(radioListReq);
	}
	

	public interface OnGetRadioListRequest{
		void onGetRadioListSuccess(List<Channel> channels,String radioUrl);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
}
