package com.android.anyview.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.anyview.mobile.R;

import java.util.List;
import java.util.Map;

/**
 * The channels of a package, one cell per map holding the channel name under "productName".
 */
public class AdapterProductDetailsList extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public AdapterProductDetailsList(Context context, List<Map<String, Object>> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_product_details_list, parent, false);
			viewpart.channelName = (TextView) convertView.findViewById(R.id.product_details_name);
			convertView.setTag(viewpart);
		} else {
			viewpart = (ViewPart) convertView.getTag();
		}
		viewpart.channelName.setText((String) data.get(position).get("productName"));
		return convertView;
	}

	public final class ViewPart {
		public TextView channelName;
	}
}
