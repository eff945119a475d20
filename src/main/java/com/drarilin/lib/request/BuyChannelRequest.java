/*
 * Buys a single program by POSTing its column, channel and vod ids with the user name and key to
 * the server's /buychannel path. The result string parsed by RechargeParser is then passed to an
 * OnBuyChannelListener. The ids are fixed at construction and read again when the request body is
 * built. The listener fires only when the answer parses to a non-null root.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class BuyChannelRequest implements Response.ErrorListener{

	ForceApplication application = ForceApplication.getApplication();
	private OnBuyChannelListener onBuyChannelListener;
	private String CloumnId;
	private String ChannelId;
	private String VodId;
	public void setOnBuyChannelListener(OnBuyChannelListener listener){
		this.onBuyChannelListener = listener;
	}
	
	/**
	 * The ids are stored unchanged and later sent under the lowercase field names columnid,
	 * channelid and vodid.
	 */
	public BuyChannelRequest(String CloumnId, String ChannelId, String VodId){
		this.CloumnId = CloumnId;
		this.ChannelId = ChannelId;
		this.VodId = VodId;
	}
	
	public void startRequest(){
		//参数 ：columnid , channelid , vodid , username , key
		String buyChannelUrl = ForceConstant.SERVER_PATH + "/buychannel";
		// Builds a GET-style URL only for the console line below; it is never sent. The request
		// itself goes to buyChannelUrl with the same values as POST fields.
		String buyChannelUrl333 = ForceConstant.SERVER_PATH + "/buychannel?columnid="+CloumnId +"&channelid="+ ChannelId + "&vodid=" + VodId + "&username="+ application.loginInfo.getUserName();
		System.out.println("单点购买节目  ***  " + buyChannelUrl333);
		CNRequest buyChannelReq = new CNRequest(
				Request.Method.POST,
				buyChannelUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							RechargeParser parser = new RechargeParser();
							Root root = parser.parse(is);
							if (root != null){
								// Prints the result before the listener sees it, so the line
								// appears even when no listener is set.
								System.out.println("单点购买结果^^^  " + root.getResult());
								if (onBuyChannelListener != null){
									onBuyChannelListener.onBuyChannelSuccess(root.getResult());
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
				params.put("columnid", CloumnId);
				params.put("channelid", ChannelId);
				params.put("vodid", VodId);
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				return params;
			}
		};
		VolleyQueue.getRequestQueue().add(buyChannelReq);
	}
	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
	
    public interface OnBuyChannelListener {
        public void onBuyChannelSuccess(String result);
    }

}
