/*
 * Posts the logged-in user's name and stored key to the server's app endpoint, then hands the
 * parsed answer to one registered listener: game lists keyed by string, in the parser's order.
 * startRequest only builds and queues the request; the response callback later decodes the body
 * and calls the listener. The request reads application.loginInfo and application.authorizedKey,
 * so a login must have filled both before the request is sent.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.GameInfo;
import com.drarilin.lib.parser.GameChannelParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameChannelRequest implements Response.ErrorListener {

	/**
	 * Null until setOnGameDetailsListener is called; the success path checks for null, so a
	 * request started without a listener still runs and its result is dropped.
	 */
	OnGetGameDetailsListener getGameDetailsListener = null;
	ForceApplication application = ForceApplication.getApplication();
	String gameChannelUrl;
	
	public interface OnGetGameDetailsListener {
		public void onGameDetailsSuccess(LinkedHashMap<String, List<GameInfo>> gameInfos);
	}
	
	public void setOnGameDetailsListener(OnGetGameDetailsListener getGameDetailsListener) {
		this.getGameDetailsListener = getGameDetailsListener;
	}
	
	@SuppressWarnings("deprecation")
	public void startRequest() {
		String appUrl = ForceConstant.SERVER_PATH + "/app";

		CNRequest gameChannelReq = new CNRequest(Method.POST, appUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {
				InputStream is;
				// Any exception from encoding or parsing is printed and the listener is not
				// called; the error listener is not involved.
				try {
					is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
					GameChannelParser parser = new GameChannelParser();
					LinkedHashMap<String, List<GameInfo>> gameInfos= parser.parse(is);
					if (getGameDetailsListener != null)
						getGameDetailsListener.onGameDetailsSuccess(gameInfos);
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
				params.put("key", application.authorizedKey);
				return params;
			}
		};

		VolleyQueue.getRequestQueue().add(gameChannelReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}

}
