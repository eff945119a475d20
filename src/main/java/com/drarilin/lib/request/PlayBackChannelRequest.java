/*
 * Fetches the playback column tree from the playback endpoint for the logged-in user and passes
 * the columns under its root to one listener. startRequest queues a CNRequest whose body carries
 * the user name and application.authorizedKey. The response callback prints the reply, parses it
 * with SaxPersonService.readPlayBackXML and unwraps one level. The listener is called only when
 * that lower list has at least one entry.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.LiveBackChannel;
import com.drarilin.lib.parser.SaxPersonService;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackChannelRequest implements Response.ErrorListener {

	OnGetPlayBackChannelListener getPlayBackChannelListener = null;
	ForceApplication application = ForceApplication.getApplication();
	
	public interface OnGetPlayBackChannelListener {
		public void onGetPlayBackCloumnSuccess(List<LiveBackChannel> playbackCloumns);
	}
	
	public void setOnGetPlayBackChannelListener(OnGetPlayBackChannelListener getPlayBackChannelListener) {
		this.getPlayBackChannelListener = getPlayBackChannelListener;
	}
	
	public void startRequest() {
		String playBackCloumnUrl = ForceConstant.SERVER_PATH + "/playback";
		
		CNRequest playBackCloumnReq = new CNRequest(Method.POST, playBackCloumnUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {

				System.out.println(resault);
				
				InputStream is;
				
				try {
					is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
					
					LiveBackChannel rootColumn = SaxPersonService.readPlayBackXML(is); // 直播和回看
					
					// Only the root's lower columns are passed on, not the root itself; a null
					// root throws here and lands in the catch.
					List<LiveBackChannel> playbackCloumnList = rootColumn.getLowerColumn();
					
					// Unlike the order and product requests, an empty list is held back as well as
					// null, so the listener never receives zero columns.
					if (playbackCloumnList != null && playbackCloumnList.size() > 0) {

						if (getPlayBackChannelListener != null) {
							getPlayBackChannelListener.onGetPlayBackCloumnSuccess(playbackCloumnList);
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
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				return params;
			}
		};

		VolleyQueue.getRequestQueue().add(playBackCloumnReq);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {}
}
