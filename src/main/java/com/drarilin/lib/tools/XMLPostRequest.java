package com.drarilin.lib.tools;

import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * POSTs an XML document as the request body (UTF-8) and reads the answer as CNRequest does.
 */
public class XMLPostRequest extends CNRequest {

	private String xmlBody;

	public XMLPostRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String xmlBody) {
		super(Method.POST, url, listener, errorListener);
		this.xmlBody = xmlBody;
	}

	@Override
	public String getBodyContentType() {
		return "text/xml; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		return xmlBody == null ? null : xmlBody.getBytes(Charset.forName("UTF-8"));
	}
}
