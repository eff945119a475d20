/*
 * Sends a switch_chan command to an HTTP service on the local device at port 9906, then reports a
 * local stream URL for the chosen item. The constructor picks the source: a Channel plus a link
 * index, or a LiveBackDetails. startRequest builds the command from that source and the login's
 * play key and user name. When a reply arrives, the listener gets a URL built from the same
 * source's film id; the reply body itself is never read.
 */
package com.drarilin.lib.request.local;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.LiveBackDetails;

public class AsynValidaRequest implements Response.ErrorListener {
	private ForceApplication application;
	private Channel channel;
	/**
	 * Index into channel.getLinks(); it must be in range, because startRequest and the response
	 * handler both index the list with it.
	 */
	private int linkIndex;
	private LiveBackDetails liveBackDetail;
	public AsynValidaRequest(Channel channel, int linkIndex) {
		super();
		application = ForceApplication.getApplication();
		this.channel = channel;
		this.linkIndex = linkIndex;
	}

	public AsynValidaRequest(LiveBackDetails liveBackDetail) {
		super();
		application = ForceApplication.getApplication();
		this.liveBackDetail = liveBackDetail;
	}

	private OnGetValidaInfoListener onGetValidaInfoListener;

	public void setOnGetValidaInfoListener(
			OnGetValidaInfoListener onGetValidaInfoListener) {
		this.onGetValidaInfoListener = onGetValidaInfoListener;
	}

	public void startRequest() {
		String requestPlay = "";
		// A channel source wins when set; with neither source set, requestPlay stays empty and is
		// passed to the request as is.
		if (channel != null) {
			String filmId = channel.getLinks().get(linkIndex).getFilmId();
			String channelServer = channel.getChannelServer();
			String playkey = application.loginInfo.getPlaykey();
			String userName = application.loginInfo.getUserName();
			String channelId = channel.getChannelId();
			String columnId = channel.getColumnId();
			String linkId = channel.getLinks().get(linkIndex).getLinkId();
			// Everything after userid= forms one parameter value whose fields are separated by
			// '$', with user and mac left empty; for example, a play key p1 yields
			// ...$playkey=p1$username=... in that value.
			requestPlay = "http://127.0.0.1:9906/cmd.xml?cmd=switch_chan&id="
					+ filmId + "&server=" + channelServer + "&userid=$user=$mac="
					+ "$playkey=" + playkey + "$username="+ userName + "$channelid=" + channelId
					+ "$columnid=" + columnId + "$vodid=" + linkId+"$key="+ForceApplication.authorizedKey;
		} else if (liveBackDetail != null) {
			String filmid = liveBackDetail.getFilmid();
			String server = liveBackDetail.getServer();
			String playkey = application.loginInfo.getPlaykey();
			String userName = application.loginInfo.getUserName();
			// The channelid field is filled with the film id here, and vodid is fixed at 0.
			String channelId = liveBackDetail.getFilmid();
			String columnId = liveBackDetail.getCloumnId();
			requestPlay = "http://127.0.0.1:9906/cmd.xml?cmd=switch_chan&id="
					+ filmid + "&server=" + server + "&userid=$user=$mac="
					+ "$playkey=" + playkey + "$username="+ userName + "$channelid=" + channelId
					+ "$columnid=" + columnId + "$vodid=0"+"$key="+ForceApplication.authorizedKey;
		}
		StringRequest startRequest = new StringRequest(Request.Method.GET,
				requestPlay, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String playUrl = "";
						if (channel != null) {
							playUrl = "http://127.0.0.1:9906/"
									+ channel.getLinks().get(linkIndex).getFilmId()
									+ "."
									+ channel.getLinks().get(linkIndex).getFilmFormat();
						} else if (liveBackDetail != null) {
							playUrl = "http://127.0.0.1:9906/"
									+ liveBackDetail.getFilmid() + ".ts";
						}
						if (onGetValidaInfoListener != null) {
							onGetValidaInfoListener
									.onGetValidaInfoSuccess(playUrl);
						}
					}
				}, new Response.ErrorListener() {
					// This inline listener, not the class's own onErrorResponse, gets errors from
					// the switch command, and it drops them, so the listener is not called.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		VolleyQueue.getRequestQueue().add(startRequest);
	}

	public interface OnGetValidaInfoListener {
		public void onGetValidaInfoSuccess(String info);
	}

	/**
	 * Required by Response.ErrorListener; startRequest passes its own inline error listener, so
	 * this method receives nothing from that request.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
	}
}
