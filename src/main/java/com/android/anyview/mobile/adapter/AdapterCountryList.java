/*
 * Shows a list of countries, one row per map in the supplied list, with the values under
 * "countryName" and "countryCode" in two text views. Rows are recycled: a new row is inflated only
 * when the list passes no old view, and the found text views ride on the row's tag so later calls
 * skip the findViewById lookups.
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

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class AdapterCountryList extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public AdapterCountryList(Context context, List<Map<String, Object>> data) {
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
		ViewPart viewpart = null;
		if (convertView == null) {
			viewpart = new ViewPart();
			// Inflating with a null parent drops the row root's layout_ attributes, which is the
			// warning the class-level SuppressLint silences.
			convertView = layoutInflater.inflate(R.layout.item_list_country, null);
			viewpart.country_name = (TextView) convertView.findViewById(R.id.list_country_name);
			viewpart.country_code = (TextView) convertView.findViewById(R.id.list_country_code);
			// The tag is what lets the else branch reuse the text views found here.
			convertView.setTag(viewpart);
		} else {
			viewpart = (ViewPart) convertView.getTag();
		}

		// Both values are cast to String, so every map must hold strings (or null) under these
		// keys.
		viewpart.country_name.setText((String) data.get(position).get("countryName"));
		viewpart.country_code.setText((String) data.get(position).get("countryCode"));

		
		return convertView;
	}

	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public TextView country_name; // 国家名
		public TextView country_code; // 国家代码
	}
	
}
