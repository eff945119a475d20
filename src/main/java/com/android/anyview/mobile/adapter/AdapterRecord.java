/*
 * Shows recorded items as rows with a logo fetched from the "logo" URL and a name from
 * "channelName", recycling rows through the tag holder. The placeholder shown while loading
 * (logo_loading) differs from the image shown on failure (vod_failed).
 */
package com.android.anyview.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.android.volley.toolbox.NetworkImageView;
import com.drarilin.lib.VolleyQueue;

import java.util.List;
import java.util.Map;

public class AdapterRecord extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;


	public AdapterRecord(Context context, List<Map<String, Object>> data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewPart  viewpart= null ;
		if(convertView == null){
			viewpart = new ViewPart();
			convertView = layoutInflater.inflate(R.layout.item_list_record, null);
			viewpart.logo = (NetworkImageView)convertView.findViewById(R.id.list_record_logo);
			viewpart.channelName = (TextView) convertView.findViewById(R.id.list_record_name);		
			convertView.setTag(viewpart);	
		}else {
			viewpart = (ViewPart)convertView.getTag();
		}		
		
		// The default image shows while the URL loads or when it is null; the error image takes
		// its place if the request fails.
		viewpart.logo.setErrorImageResId(R.drawable.vod_failed);
		viewpart.logo.setDefaultImageResId(R.drawable.logo_loading);
		// On a recycled row, setting a new URL replaces the request made for the previous
		// position.
		viewpart.logo.setImageUrl((String) data.get(position).get("logo"), VolleyQueue.getImageLoader());
		viewpart.channelName.setText((String) data.get(position).get("channelName")); 
		return convertView;
	}
	
	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public NetworkImageView logo;
		public TextView channelName;
	}
	
}
