package com.android.anyview.mobile.player;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.parser.VodTimeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Handles player events for a {@link VideoPlayerActivity}.
 */
public class PlayerEventHandler extends WeakHandler<VideoPlayerActivity> {

	public PlayerEventHandler(VideoPlayerActivity owner) {
		super(owner);
	}

	/**
	 * The event code is read from the bundle key "event", not from msg.what. Messages are dropped
	 * once the activity has been collected.
	 */
	@Override
	public void handleMessage(Message msg) {
		final VideoPlayerActivity activity = getOwner();
		if (activity == null)
			return;
		Bundle b = msg.getData();
		int precent;
		switch (b.getInt("event")) {
		 // buffering progress
		 case 259:
			 // The float progress is truncated, so 99.9 shows as "99 %".
			 precent = (int)b.getFloat("data");
			 // At 100 the animation stops and the label resets to "0 %" for the next buffering
			 // round, whose 0 starts the animation again.
			 if (precent==100){
				 activity.stopLoadingAnim();
				 activity.loadingText.setText("0 %") ;
			 }else if(precent == 0) {
				 activity.startLoadingAnim();
			 }else{
				 
				 activity.loadingText.setText(precent+" %") ;
			 }
			 break;
		case 260:
			// Query the local p2p service for the channel info (duration)
			String P2P_INFO_URL = "http://127.0.0.1:9906/api?func=query_chan_info";
			// The app's one request queue carries it, as it does the player's other requests.
			RequestQueue requestQueue = VolleyQueue.getRequestQueue();
	
			StringRequest sRequest = new StringRequest(Request.Method.GET, P2P_INFO_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								InputStream xml = new ByteArrayInputStream(
										response.getBytes("UTF-8"));
								VodTimeParser parser = new VodTimeParser();
								activity.time = parser.parse(xml);
								
								// The seek bar and time labels appear only for a positive
								// duration. The duration is cast to int for setMax.
								if (activity.time > 0) {
									activity.seekbar.setVisibility(View.VISIBLE);	
								activity.txtCurrentTime.setVisibility(View.VISIBLE);
								activity.txtLength.setVisibility(View.VISIBLE);
									activity.seekbar.setMax((int) activity.time);
								}
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On failure only a line is printed, and the seek controls stay
							// hidden.
							System.out.println("sorry,Error");
						}
					});
	
			
			// Prevent caching of the response
			sRequest.setShouldCache(false);
			// Add the request to the queue
			requestQueue.add(sRequest);
			break;
	    default:
                break;
		}
	}
}
