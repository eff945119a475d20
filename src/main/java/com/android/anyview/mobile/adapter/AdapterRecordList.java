/*
 * Lists timed entries from "time" and "name", reusing the EPG row layout's start_time and epgname
 * views. Like the EPG adapter it keeps one view per position in a map and ignores the convertView
 * passed in, so each position is inflated once and later calls only reset its texts.
 */
package com.android.anyview.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.anyview.mobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterRecordList extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	
	/**
	 * Grows by one row for each new position shown; entries stay for the adapter's lifetime.
	 */
	@SuppressLint("UseSparseArrays") 
	HashMap<Integer, View> views = new HashMap<Integer,View>();

	public AdapterRecordList(Context context, List<Map<String, Object>> data) {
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
		
		ViewPart  viewpart = null ;
		// The cache is looked up by position only; if data changes, cached rows are reused for the
		// new items at the same index and their texts are reset below.
		if(views.get(position) == null){
			convertView = layoutInflater.inflate(R.layout.list_epg_item, null);
			viewpart = new ViewPart();
			viewpart.time = (TextView) convertView.findViewById(R.id.start_time);		
			viewpart.name = (TextView) convertView.findViewById(R.id.epgname);
			views.put(position, convertView);	
			convertView.setTag(viewpart);	
		}else {
			convertView = views.get(position);	
			viewpart = (ViewPart)convertView.getTag();
		}		
		viewpart.time.setText((String) data.get(position).get("time"));		
		viewpart.name.setText((String) data.get(position).get("name"));
		return convertView;
	}
	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public TextView time;
		public TextView name;
	}

}
