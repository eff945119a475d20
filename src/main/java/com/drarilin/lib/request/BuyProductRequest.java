/*
 * Purchases a product by POSTing its product id and billing info id with the user name and key to
 * the server's /buyproduct path. The result string parsed by RechargeParser goes to an
 * OnBuyProductListener. It sets its own retry policy before queueing. The listener is called only
 * when the answer parses to a non-null root.
 */
package com.drarilin.lib.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

public class BuyProductRequest implements Response.ErrorListener{

	ForceApplication application = ForceApplication.getApplication();
	private OnBuyProductListener onBuyProductListener;
	private String productId;
	private String infoId;
	public void setOnBuyProductListener(OnBuyProductListener listener){
		this.onBuyProductListener = listener;
	}
	
	/**
	 * The billing info id is stored as infoId and sent under the field name infoid.
	 */
	public BuyProductRequest(String productId, String billInfoId){
		this.productId = productId;
		this.infoId = billInfoId;
	}
	
	public void startRequest(){
		String buyProductUrl = ForceConstant.SERVER_PATH + "/buyproduct" ;
		// Debug log of the call written as a URL; the key is left out of it.
		Log.d("TAG",  buyProductUrl + "?productid=" + productId +"&infoid=" +infoId +"&username=" + application.loginInfo.getUserName());
		CNRequest buyProductReq = new CNRequest(
				Request.Method.POST,
				buyProductUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resault) {
						try {
							InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
							RechargeParser parser = new RechargeParser();
							Root root = parser.parse(is);
							if (root != null){
								if (onBuyProductListener != null){
									onBuyProductListener.onBuyProductSuccess(root.getResult());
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
				params.put("productid", productId);
				params.put("infoid", infoId);
				params.put("username", application.loginInfo.getUserName());
				params.put("key", application.authorizedKey);
				return params;
			}
		};
		// DefaultRetryPolicy with a 20000 ms timeout, one retry and multiplier 1.0. The retry's
		// timeout grows by 20000 × 1.0, so the request gets up to two attempts, the second allowed
		// 40000 ms.
		buyProductReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		
		VolleyQueue.getRequestQueue().add(buyProductReq);
	}
	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
	
    public interface OnBuyProductListener {
        public void onBuyProductSuccess(String result);
    }

}
