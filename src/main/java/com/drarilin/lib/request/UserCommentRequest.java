/*
 * Posts a user comment on a document to the server's /comment path and passes the parsed answer
 * string to an optional listener. The constructor takes id, content and type, startRequest logs
 * the request and queues it on the shared Volley queue, and getParams builds the form fields when
 * Volley makes the body. The content is expected URL-encoded: it is decoded before being posted,
 * while the log line shows it still encoded.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.parser.UserCommentParser;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserCommentRequest implements Response.ErrorListener {

	private OnGetUserCommentsListener onGetUserCommentsListener;
	private String docid;
	private String type;
	private String content;

	ForceApplication application = ForceApplication.getApplication();

	public UserCommentRequest(String id, String content, String type) {
		super();
		this.docid = id;
		this.type = type;
		this.content = content;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void setOnGetUserCommentsListener(OnGetUserCommentsListener l) {
		onGetUserCommentsListener = l;
	}

	public void startRequest() {
		String userCommentUrl = ForceConstant.SERVER_PATH + "/comment";
		// An exception while building the log line is printed and does not stop the request from
		// being queued.
		try {
			System.out.println(userCommentUrl + "?username="
					+ application.loginInfo.getUserName() + "&docid=" + docid
					+ "&content=" + content + "&key=***");
		} catch (Exception e) {
			e.printStackTrace();
		}
		CNRequest userCommentReq = new CNRequest(Request.Method.POST,
				userCommentUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							InputStream is = new ByteArrayInputStream(response
									.getBytes("UTF-8"));
							UserCommentParser parse = new UserCommentParser();

							String result = parse.parse(is);

							if (onGetUserCommentsListener != null) {
								onGetUserCommentsListener.onGetCommentsSuccess(result);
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
				try {
					// For example "nice%20film" and "nice+film" both post "nice film"; if decoding
					// throws, as with "%zz", the content field is left out and the rest is still
					// sent.
					params.put("content", URLDecoder.decode(content, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("key", ForceApplication.authorizedKey);
				return params;
			}

		};

		VolleyQueue.getRequestQueue().add(userCommentReq);
	}

	public static interface OnGetUserCommentsListener {
		public void onGetCommentsSuccess(String resutl);
	}
}
