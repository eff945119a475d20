/*
 * Fetches one page of comments for a document and hands the parsed list to OnGetCommentsListener.
 * It posts the username, document id, type, start offset and page length together with the
 * authorization key. The username and key come from ForceApplication.loginInfo and authorizedKey,
 * so a login must have completed before startRequest is called. When the request fails or the
 * answer cannot be parsed, the listener is not called.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Comments;
import com.drarilin.lib.parser.CommentsParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentsRequest implements Response.ErrorListener {

	ForceApplication application = ForceApplication.getApplication();
	private String docid;
	private String type;
	private int start;
	private int length;

	/**
	 * start and length are sent as decimal strings, for example start 20 becomes "20".
	 */
	public CommentsRequest(String docid, int start, int length, String type) {
		super();
		this.docid = docid;
		this.type = type;
		this.start = start;
		this.length = length;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {

	}

	private OnGetCommentsListener onGetCommentsListener;

	public void setOnGetCommentsListener(OnGetCommentsListener onGetCommentsListener) {
		this.onGetCommentsListener = onGetCommentsListener;
	}

	public void startRequest() {
		String commentsUrl = ForceConstant.SERVER_PATH + "/commentlist";
		// The printed URL is only a readable trace; the real request is a POST with these values
		// in the body.
		System.out.println(commentsUrl + "?username=" + ForceApplication.loginInfo.getUserName() + "&docid=" + docid +"&start=" + start +"&length=" + length);
		CNRequest commentsReq = new CNRequest(Request.Method.POST, commentsUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {
				System.out.println(resault);
				try {
				InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));

					CommentsParser parser = new CommentsParser();
					// The listener gets whatever the parser returns, including an empty list; a
					// parse exception is printed and no callback follows.
					ArrayList<Comments> comments = parser.parse(is);
					if (onGetCommentsListener != null) {
						onGetCommentsListener.onGetCommentsSuccess(comments);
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
				params.put("docid",  docid);
				params.put("type", type);
				params.put("start", String.valueOf(start));
				params.put("length",String.valueOf( length));
				params.put("key", ForceApplication.authorizedKey);
				return params;

			}

		};
		// Sending is asynchronous; the listener fires later from the response callback.
		VolleyQueue.getRequestQueue().add(commentsReq);
	}

	public interface OnGetCommentsListener {
		void onGetCommentsSuccess(ArrayList<Comments> comments);
	}

}
