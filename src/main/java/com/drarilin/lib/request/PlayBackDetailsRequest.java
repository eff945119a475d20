/*
 * Fetches the playback details for one channel path. startRequest posts the current user name and
 * the authorized key to the server's playbackdoc endpoint. The reply is parsed into
 * LiveBackDetails objects and handed to the listener, along with the same path. Set the listener
 * before startRequest, because the response callback reads the field only when the answer arrives.
 * Network errors reach onErrorResponse, whose body is empty, so the listener hears only of replies
 * that parse.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.parser.PlayBackChannelParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackDetailsRequest implements Response.ErrorListener{
	OnGetPlayBackDetailsListener getPlayBackDetailsListener = null;
	String playBackChannelUrl;
	ForceApplication application = ForceApplication.getApplication();
	
	public PlayBackDetailsRequest(String playBackChannelUrl){
		this.playBackChannelUrl = playBackChannelUrl;
	}
	
	/**
	 * 设置回看详情获取结果监听事件
	 * @param getPlayBackDetailsListener
	 */
	public void setOnGetPlayBackDetailsListener(OnGetPlayBackDetailsListener getPlayBackDetailsListener){
		this.getPlayBackDetailsListener = getPlayBackDetailsListener;
	
	}

	public void startRequest(){
		// The path is appended with no separator, so a path of "/7" gives SERVER_PATH +
		// "/playbackdoc/7", while a path without a leading slash runs straight into the word
		// playbackdoc.
		String uri = ForceConstant.SERVER_PATH+"/playbackdoc"+playBackChannelUrl;
		CNRequest playBackDetailsReq = new CNRequest(Method.POST, uri, new Response.Listener<String>() {

			@Override
			public void onResponse(String resault) {
				try {
					InputStream is=new ByteArrayInputStream(resault.getBytes("UTF-8"));
					PlayBackChannelParser parser=new PlayBackChannelParser();
					//解析字符串
					List<LiveBackDetails> channels=parser.parse(is);
					// The parsed list gets no null check, so whatever the parser returns,
					// including null, is passed to the listener.
					if(getPlayBackDetailsListener != null){
						// The second argument is the path given to the constructor, which the
						// interface calls random.
						getPlayBackDetailsListener.onGetPlayBackDetailsSuccess(channels,playBackChannelUrl);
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
					// Volley reads these fields when it builds the form body, so the user name is
					// read then and not at startRequest, and loginInfo must be set by that time.
					Map<String,String> map=new HashMap<String,String>();
					map.put("username", application.loginInfo.getUserName());
					map.put("key", ForceApplication.authorizedKey);
					return map;
				}	
    	};
    	VolleyQueue.getRequestQueue().add(playBackDetailsReq);
	}
	
	public interface OnGetPlayBackDetailsListener{
		void onGetPlayBackDetailsSuccess(List<LiveBackDetails> channels,String random);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
}
