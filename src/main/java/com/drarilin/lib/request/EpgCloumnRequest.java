/*
 * Loads the column structure of a named EPG from the epg endpoint in one of two shapes.
 * startRequest parses the answer into a single root EpgColumn with SaxPersonService.readColumnXML
 * and passes it to OnGetEpgCloumnListener. startVodRequest sends the same parameters but parses a
 * list with readVodColumnXML and passes it to OnGetVodEpgCloumnListener. Each start method
 * notifies only its own listener, so the caller sets the one that matches. Both read the username
 * and authorization key from ForceApplication, so login must come first, and failures produce no
 * callback.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.parser.SaxPersonService;
import com.drarilin.lib.tools.CNRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgCloumnRequest implements Response.ErrorListener {

	/**
	 * Sent as epgname by both start methods.
	 */
	String epgName = "";
	/**
	 * Used only by startRequest; the VOD listener below is used only by startVodRequest.
	 */
	OnGetEpgCloumnListener getEpgCloumnListener = null;
	OnGetVodEpgCloumnListener getEpgVodCloumnListener = null;
	ForceApplication application = ForceApplication.getApplication();

	/**
	 * Only stores the name; no request is sent until a start method is called.
	 */
	public EpgCloumnRequest(String epgName) {
		super();
		this.epgName = epgName;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	public interface OnGetEpgCloumnListener {
		public void onGetEpgCloumnSuccess(EpgColumn root);
	}

	public interface OnGetVodEpgCloumnListener {
		public void onGetVodEpgCloumnSuccess(List<EpgColumn> colmns);
	}

	public void setOnGetEpgCloumnListener(OnGetEpgCloumnListener getEpgListener) {
		this.getEpgCloumnListener = getEpgListener;
	}

	public void setOnGetVodEpgCloumnListener(OnGetVodEpgCloumnListener getEpgListener) {
		this.getEpgVodCloumnListener = getEpgListener;
	}

	/**
	 * Builds a tree: the answer is read as one root column, whose children come from the parser.
	 */
	public void startRequest() {
		String epgCloumnUrl = ForceConstant.SERVER_PATH + "/epg";
		System.out.println(epgCloumnUrl + "?epgname=" + epgName + "&username=" + ForceApplication.loginInfo.getUserName());
		CNRequest epgCloumnReq = new CNRequest(Request.Method.POST, epgCloumnUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {
				System.out.println(resault);

				try {
					InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
					// A parse failure throws into the catch below, so the listener is only called
					// with a parsed result.
					EpgColumn rootColumn = SaxPersonService.readColumnXML(is);
					if (getEpgCloumnListener != null) {
						getEpgCloumnListener.onGetEpgCloumnSuccess(rootColumn);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this) {
			// Username and key are read at send time, so a NullPointerException occurs if
			// loginInfo is still null then.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("epgname", epgName);
				params.put("username", ForceApplication.loginInfo.getUserName());
				params.put("key", ForceApplication.authorizedKey);
				return params;

			}

		};
		VolleyQueue.getRequestQueue().add(epgCloumnReq);
	}

	/**
	 * Same endpoint and parameters as startRequest; only the parsing and the listener differ.
	 */
	public void startVodRequest() {
		String epgCloumnUrl = ForceConstant.SERVER_PATH + "/epg";
		System.out.println(epgCloumnUrl + "?epgname=" + epgName + "&username=" + ForceApplication.loginInfo.getUserName());
		CNRequest epgCloumnReq = new CNRequest(Request.Method.POST, epgCloumnUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String resault) {
				System.out.println(resault);

				try {
					InputStream is = new ByteArrayInputStream(resault.getBytes("UTF-8"));
					// The VOD form yields a flat list of columns instead of one root.
					List<EpgColumn> rootColumn = SaxPersonService.readVodColumnXML(is);
					if (getEpgVodCloumnListener != null) {
						getEpgVodCloumnListener.onGetVodEpgCloumnSuccess(rootColumn);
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

				params.put("epgname", epgName);
				params.put("username", ForceApplication.loginInfo.getUserName());
				params.put("key", ForceApplication.authorizedKey);
				return params;

			}

		};
		VolleyQueue.getRequestQueue().add(epgCloumnReq);
	}
}
