/*
 * Fetches a channel guide by POSTing the user name and key to the server's /channelguide path with
 * billUrl appended. The answer is parsed into ChannelBill items, which go to an
 * OnGetChannelBillListener together with that same billUrl. Because billUrl comes back with the
 * items, one listener can serve several of these requests and tell which guide each answer belongs
 * to.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.parser.ChannelBillParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelBillRequest implements Response.ErrorListener{

	OnGetChannelBillListener getChannelBillListener = null;
	ForceApplication application;
	String billUrl;
	public void setOnGetChannelBillListener(OnGetChannelBillListener listener){
		this.getChannelBillListener = listener;
	}
	
	public ChannelBillRequest(String billUrl){
		this.application = ForceApplication.getApplication();
		this.billUrl = billUrl;
	}
	
	public void startRequest(){
		// billUrl is appended with no separator, so "?id=5" yields SERVER_PATH +
		// "/channelguide?id=5".
		String channelBillUrl = ForceConstant.SERVER_PATH + "/channelguide" + billUrl ;
		CNRequest channelBillReq = new CNRequest(
				Request.Method.POST,
				channelBillUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							ChannelBillParser parser = new ChannelBillParser();
							List<ChannelBill> channelBills = parser.parse(is);
							// There is no null check on the parsed list here, so the listener
							// receives whatever the parser returns, null included, along with the
							// billUrl it was asked for.
							if (getChannelBillListener != null){
								getChannelBillListener.onGetChannelBillSuccess(channelBills, billUrl);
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
		VolleyQueue.getRequestQueue().add(channelBillReq);
	}
	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
	
    public interface OnGetChannelBillListener {
        public void onGetChannelBillSuccess(List<ChannelBill> channelBills, String billUrl);
    }
}
