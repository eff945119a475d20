/*
 * Sends the user's billing contact details to the server's /updatememberdetaile path as an XML
 * document and tells a listener when the server accepts them. The constructor stores nine fields,
 * startRequest writes the user name and key as root attributes and each field as a child element,
 * and XMLPostRequest posts that text as the body. Only a parsed root result of "1" reaches the
 * listener; other results and failures produce no callback.
 */
package com.drarilin.lib.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Root;
import com.drarilin.lib.parser.RootParser;
import com.drarilin.lib.tools.XMLPostRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class UpdatePayDetailsRequest implements Response.ErrorListener{

	private OnUpdatePayDetailsListener onUpdatePayDetailsListener = null;

	ForceApplication application = ForceApplication.getApplication();
	/**
	 * The empty defaults are overwritten by the constructor, so a null argument is stored as null.
	 */
	private String FirstName = "";
	private String LastName = "";
	private String Country = "";
	private String State = "";
	private String City = "";
	private String Address = "";
	private String Zip = "";
	private String Phone = "";
	private String Email = "";
	
	
	public UpdatePayDetailsRequest(String firstName, String lastName,
			String country, String state, String city, String address,
			String zip, String phone, String email) {
		super();
		FirstName = firstName;
		LastName = lastName;
		Country = country;
		State = state;
		City = city;
		Address = address;
		Zip = zip;
		Phone = phone;
		Email = email;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	
	}

	public void setUpdatePayDetailsListener(OnUpdatePayDetailsListener l) {
		this.onUpdatePayDetailsListener = l;
	}

	// Escapes XML special characters so field values cannot break the request document
	private static String escapeXml(String value) {
		// A null value passes through as null, which string concatenation in startRequest writes
		// as the text null, for example <city>null</city>.
		if (value == null) {
			return null;
		}
		// "&" is replaced first so entities made by the later replacements are not escaped again.
		// Otherwise "<" would become "&amp;lt;" instead of "&lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void startRequest() {
		String adUrl = ForceConstant.SERVER_PATH + "/updatememberdetaile";

		// Fields are appended in a fixed order; for example a first name of "A&B" becomes
		// <firstname>A&amp;B</firstname>.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		// The user name and key sit in double-quoted attribute values, which is why escapeXml also
		// turns a double quote into &quot;.
		sb.append("<root username=\""
				+ escapeXml(application.loginInfo.getUserName())+"\" key=\""
				 + escapeXml(ForceApplication.authorizedKey)
				 + "\" >");
		sb.append("<firstname>"+escapeXml(FirstName)+"</firstname>");
		sb.append("<lastname>" + escapeXml(LastName) + "</lastname>");
		sb.append("<country>" + escapeXml(Country) + "</country>");
		sb.append("<state>" + escapeXml(State) + "</state>");
		sb.append("<city>" + escapeXml(City) + "</city>");
		sb.append("<address>" + escapeXml(Address) + "</address>");
		sb.append("<zip>" + escapeXml(Zip) + "</zip>");
		sb.append("<phone>" + escapeXml(Phone) + "</phone>");
		sb.append("<email>" + escapeXml(Email) + "</email>");
		sb.append("</root>");
		// The finished document is passed as the last argument, and this object serves as the
		// error listener.
		XMLPostRequest adUrlReq = new XMLPostRequest(
				adUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							InputStream is = new ByteArrayInputStream(response
									.getBytes("UTF-8"));
							RootParser parser = new RootParser();
							Root root = parser.parse(is);
							// The answer must parse to a non-null root; a null root throws here
							// and is caught and printed below.
							if (root.getResult().equals("1")) {
								if (onUpdatePayDetailsListener != null) {
									onUpdatePayDetailsListener
											.onUpdatePayDetailsSuccess();
								}
							
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this, sb.toString());

		VolleyQueue.getRequestQueue().add(adUrlReq);
	}

	public static interface OnUpdatePayDetailsListener {
		public void onUpdatePayDetailsSuccess();
	}
}
