package com.drarilin.lib.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A StringRequest that reads the answer as UTF-8 whatever the Content-Type says (the server
 * answers Chinese names). The form body from getParams is Volley's own.
 */
public class CNRequest extends StringRequest {

	public CNRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = new String(response.data, Charset.forName("UTF-8"));
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
