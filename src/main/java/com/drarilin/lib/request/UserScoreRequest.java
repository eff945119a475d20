/*
 * Posts a user's score for a document to the server's addscore endpoint through the shared Volley
 * queue, then parses the reply and passes the parsed string to a registered listener. The caller
 * builds the object with document id, score and type, may set a listener, and then calls
 * startRequest. The form parameters are built only when Volley asks for them, so they read the
 * login user name and authorization key as they are at that moment.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.parser.UserScoreParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UserScoreRequest implements Response.ErrorListener{
	ForceApplication application = ForceApplication.getApplication();
	private String docid;
	private String type;
	private String score;
	public UserScoreRequest(String docid, String score, String type) {
		super();
		this.docid = docid;
		this.type = type;
		this.score = score;
	}

	private OnGetUserScoreListener onGetUserScoreListener;

	public void setOnGetUserScoreListener(
			OnGetUserScoreListener onGetUserScoreListener) {
		this.onGetUserScoreListener = onGetUserScoreListener;
	}

	public void startRequest() {
		String addscoreUrl = ForceConstant.SERVER_PATH+"/addscore";
		// Prints the equivalent query string to standard output; the values actually travel as
		// POST form parameters from getParams, not in the URL.
		System.out.println(addscoreUrl+"?username="+application.loginInfo.getUserName()+"&docid="+this.docid+"&num="+this.score+"&type="+this.type);
		CNRequest userScoreReq = new CNRequest(Request.Method.POST, addscoreUrl,
				getDetailsListener(), this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username",
						application.loginInfo.getUserName());
				params.put("docid", docid);
				params.put("num", score);
				params.put("type", type);
				params.put("key", ForceApplication.authorizedKey);
				return params;
			}
		};
		// Adding the request to the queue only schedules it; the reply arrives later on the
		// listener from getDetailsListener.
		VolleyQueue.getRequestQueue().add(userScoreReq);
	}

	private Response.Listener<String> getDetailsListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					// The reply text is turned back into UTF-8 bytes because UserScoreParser reads
					// from an InputStream.
					InputStream is = new ByteArrayInputStream(
							response.getBytes("UTF-8"));
					UserScoreParser parser = new UserScoreParser();
					String result = parser.parse(is);
					// With no listener set the parsed result is dropped; if parsing throws, the
					// exception is only printed and the listener is not called.
					if (onGetUserScoreListener != null) {
						onGetUserScoreListener.onGetUserScoreSuccess(result);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Nothing is reported on a network error, so the listener hears only about replies that
	 * arrived and parsed.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	public interface OnGetUserScoreListener {
		public void onGetUserScoreSuccess(String result);
	}

}
