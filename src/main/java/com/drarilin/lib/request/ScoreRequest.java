/*
 * Posts a document id and type to the server's /score path for the logged-in user and passes the
 * parsed result string to an optional listener. The constructor stores the id and type, the
 * listener is set with setOnGetUserScoreListener, and startRequest logs the request with the key
 * masked, then queues it on the shared Volley queue. The form fields are built in getParams, so
 * the user name and authorized key are read when Volley builds the body.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.parser.ScoreParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ScoreRequest implements Response.ErrorListener {

	ForceApplication application = ForceApplication.getApplication();
	private OnGetScoreListener onGetScoreListener;
	private String docid;
	private String type;

	public ScoreRequest(String id,String type) {
		super();
		this.docid = id;
		this.type = type;
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void setOnGetUserScoreListener(OnGetScoreListener l) {
		onGetScoreListener = l;
	}

	public void startRequest() {
		String addscoreUrl = ForceConstant.SERVER_PATH + "/score";
		// The log mirrors the posted fields as a query string with the key masked; the request
		// itself sends them as POST form fields.
		System.out.println(addscoreUrl + "?username="
				+ application.loginInfo.getUserName() + "&docid=" + docid + "&type=" + type
				+ "&key=***");
		CNRequest scoreReq = new CNRequest(Request.Method.POST,
				addscoreUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							InputStream is = new ByteArrayInputStream(response
									.getBytes("UTF-8"));
							ScoreParser parse = new ScoreParser();

							// ScoreParser reduces the whole answer to one string, which the
							// listener receives unchanged.
							String result = parse.parse(is);

							if (onGetScoreListener != null) {
								onGetScoreListener.onGetScoreSuccess(result);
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
				params.put("docid", docid);
				params.put("type", type);
				params.put("key", ForceApplication.authorizedKey);
				return params;
			}

		};

		VolleyQueue.getRequestQueue().add(scoreReq);
	}

	public static interface OnGetScoreListener {
		public void onGetScoreSuccess(String response);
	}
}
