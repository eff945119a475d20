package com.android.anyview.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.drarilin.lib.ForceApplication;

import java.util.List;
import java.util.Map;

/**
 * Channel names of the player's side list, one row per map holding "name".
 */
public class AdapterLivePopList extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public AdapterLivePopList(ForceApplication context, List<Map<String, Object>> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_list_live_pop, parent, false);
			viewpart.channelName = (TextView) convertView.findViewById(R.id.live_pop_name);
			convertView.setTag(viewpart);
		} else {
			viewpart = (ViewPart) convertView.getTag();
		}
		viewpart.channelName.setText((String) data.get(position).get("name"));
		return convertView;
	}

	public final class ViewPart {
		public TextView channelName;
	}
}
