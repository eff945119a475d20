/*
 * Fetches the channel list of one column and hands it to OnGetEpgListListener. The column path is
 * appended to the channel endpoint, the body carries the username and authorization key from
 * ForceApplication, and the answer is parsed with ChannelParser. A non-empty result is cached in
 * ForceApplication's VodChannelListMap under the column path before the listener is called. The
 * listener also gets the column path, so one listener can serve several requests and tell them
 * apart.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.parser.ChannelParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgListRequest implements Response.ErrorListener {

	/**
	 * Appended to the URL as is and also used as the cache key, so it needs its leading slash.
	 */
	String columnUrl = "";
	OnGetEpgListListener getEpgListener = null;
	ForceApplication application = ForceApplication.getApplication();

	public EpgListRequest(String columnUrl) {
		super();
		this.columnUrl = columnUrl;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {

	}

	public interface OnGetEpgListListener {
		public void onGetEpgSuccess(List<Channel> channels, String columnUrl);
	}

	public void setOnGetEpgListListener(OnGetEpgListListener getEpgListener) {
		this.getEpgListener = getEpgListener;
	}


	public void startRequest() {
		// For example, a columnUrl of "/12" gives SERVER_PATH + "/channel/12".
		String uri = ForceConstant.SERVER_PATH + "/channel" + columnUrl;
		Log.d("TAG", uri + "?username=" + ForceApplication.loginInfo.getUserName());
		CNRequest epgListReq = new CNRequest(Request.Method.POST, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {

				try {
					InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));

					ChannelParser parser = new ChannelParser();
					List<Channel> channels = parser.parse(is);

					// An empty list is not cached, so an earlier cached list for this column stays
					// in place, while the listener still receives the empty list.
					if (channels.size() > 0) {
						ForceApplication.getApplication().VodChannelListMap.put(columnUrl, channels);
					}

					if (getEpgListener != null) {
						// Called after caching, so the listener can read the map entry right away.
						getEpgListener.onGetEpgSuccess(channels, columnUrl);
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

				params.put("username", ForceApplication.loginInfo.getUserName());
				params.put("key", ForceApplication.authorizedKey);
				return params;

			}

		};
		// The request runs asynchronously; failures reach only onErrorResponse and no listener is
		// told.
		VolleyQueue.getRequestQueue().add(epgListReq);
	}


}
