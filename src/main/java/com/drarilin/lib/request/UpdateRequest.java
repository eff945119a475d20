/*
 * Checks the server's /upgrade path for a newer build of the app and passes update text to a
 * listener only when one is found. startRequest posts the update mark, user name and key; the
 * answer is split into three CRLF-separated lines, the second line's value is compared with the
 * installed versionCode from getVerCode, and the third line's value goes to the listener. Answers
 * with another line count or a first line other than [android] are ignored.
 */
package com.drarilin.lib.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.tools.CNRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest implements Response.ErrorListener {

	OnGetUpdateInfoListener getUpdateInfoListener = null;
	ForceApplication application = ForceApplication.getApplication();

	public void SetOnGetUpdateInfoListener(OnGetUpdateInfoListener listener) {
		this.getUpdateInfoListener = listener;
	}

	/**
	 * Returns -1 when the package cannot be found, so any server version above -1 then counts as
	 * newer.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			verCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void startRequest() {
		String updateUrl = ForceConstant.SERVER_PATH+ "/upgrade";
		CNRequest updateReq = new CNRequest(
				Request.Method.POST, updateUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String resault) {
						// Expected response: "[android]", "...=<version code>", "...=<update info>" on separate lines
						if (resault != null && !resault.equals("")) {
							// The split is on "\r\n" exactly, so an answer using bare "\n" gives
							// one element and is ignored.
							String[] pz = resault.split("\r\n");
							if (pz.length == 3) {
								int vercode = getVerCode(application);
								// "vercode=12" gives 12; a second line without "=" or with a
								// non-number throws from this callback.
								int sversion = Integer.parseInt(((pz[1]
										.split("="))[1]));
								// With version 10 installed, a server version of 12 calls the
								// listener, while 10 does nothing.
								if (pz[0].equals("[android]")
										&& vercode < sversion) {
									if (getUpdateInfoListener != null) {
										getUpdateInfoListener
												.onUpdate((pz[2].split("=", 2))[1]);
									}
								}
							}
						}
					}
				}, this){
					
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String,String> params = new HashMap<String,String>();
						params.put("mark", ForceConstant.UPDATE_MARK);
						params.put("username", application.loginInfo.getUserName());
						params.put("key", ForceApplication.authorizedKey);
						return params;
					}
		};

		VolleyQueue.getRequestQueue().add(updateReq);

	}

	public static interface OnGetUpdateInfoListener {
		public void onUpdate(String updateInfo);
	}
	
}
