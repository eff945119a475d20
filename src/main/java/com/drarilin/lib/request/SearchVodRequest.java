/*
 * Searches the server's /search path by name, type and programme-guide name and hands a list of
 * SearchVodInfo items to the listener. Unlike the other requests here it uses a plain
 * StringRequest with a longer timeout and parses the answer itself with a namespace-aware SAX
 * parser driven by SearchVodHandler. The success path calls the listener directly, so
 * setOnSearchVodListener must be called before starRequest.
 */
package com.drarilin.lib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.SearchVodInfo;
import com.drarilin.lib.parser.SearchVodHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SearchVodRequest implements Response.ErrorListener{

	private ForceApplication application = ForceApplication.getApplication();
	private String name;
	private String epgname;
	private String key;
	private String username;
	private String type;
	private onSearchVodListener monSearchVodListener;
	
	public SearchVodRequest(String name,String type,String epgname,String username,String key){
		this.name = name;
		this.type = type;
		this.epgname = epgname;
		this.username = username;
		this.key = key;
	}

	public SearchVodRequest(String name, String type, String epgname) {
		this.name = name;
		this.type = type;
		this.epgname = epgname;
	}
	
	public void setOnSearchVodListener(onSearchVodListener monSearchVodListener){
		this.monSearchVodListener = monSearchVodListener;
	}
	
	
	/**
	 * The url string is built only for the log line, with the key masked; the request posts to the
	 * bare /search path with the form fields from getParams.
	 */
	public void starRequest(){
		String SearchVodUrl = ForceConstant.SERVER_PATH+"/search";
		
		String url = ForceConstant.SERVER_PATH+"/search?name="+name+
				"&type="+type+"&epgname="+epgname+
				"&username="+application.loginInfo.getUserName()+
				"&key=***";
		System.out.println("电影搜索  "+url);
		StringRequest mStringRq = new StringRequest(Request.Method.POST, SearchVodUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try {

					InputStream is = new ByteArrayInputStream(response.getBytes("utf-8"));

					SAXParserFactory sfp = SAXParserFactory.newInstance();
					// SearchVodHandler matches localName, which needs namespace processing
					sfp.setNamespaceAware(true);

					SAXParser sp = sfp.newSAXParser();

					SearchVodHandler mySearchVodHandler = new SearchVodHandler();

					// The handler collects the items while the parser walks the stream, so the
					// list is only complete after parse returns.
					sp.parse(is, mySearchVodHandler);

					is.close();

					List<SearchVodInfo> mSearchVodInfos = new ArrayList<SearchVodInfo>();
					// The listener receives the handler's own list, and its size is logged after
					// the listener returns.
					mSearchVodInfos = mySearchVodHandler.getSearchVodInfoList();
					
					monSearchVodListener.onSearchVodSuccuee(mSearchVodInfos);
					System.out.println("mSearchVodInfos大小^^***   "+mSearchVodInfos.size());
						

				} catch (Exception e2) {

					e2.printStackTrace();
				}
			}
		}, this){
			@Override  
			protected Map<String, String> getParams() throws AuthFailureError {  
				Map<String,String> params = new HashMap<String,String>();  
				params.put("name", name);
				params.put("type", type);
				params.put("epgname", epgname);
				params.put("username", application.loginInfo.getUserName());
				params.put("key", ForceApplication.authorizedKey);
				return params;  
			}  
			
			
			}; 
		// Volley grows the timeout by the timeout times the multiplier on each retry, so with 1.0
		// the default single retry waits 40000 ms after a first attempt of 20000 ms.
		mStringRq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		VolleyQueue.getRequestQueue().add(mStringRq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
	
	public interface onSearchVodListener{
		public void onSearchVodSuccuee(List<SearchVodInfo> mSearchVodInfos);
	}
	
}
