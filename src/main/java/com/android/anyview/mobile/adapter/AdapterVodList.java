/*
 * Shows video-on-demand rows with a cover image loaded from "logo" and a title from "channelName".
 * The cover's height is scaled to the screen: the screen height is read once in the constructor,
 * and each getView sets the cover height to that value divided by 4.1. Rows are recycled through
 * the tag holder.
 */
package com.android.anyview.mobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.utils.BaseTools;
import com.android.volley.toolbox.NetworkImageView;
import com.drarilin.lib.VolleyQueue;

import java.util.List;
import java.util.Map;

public class AdapterVodList extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	/**
	 * Read once at construction; later changes to the window size are not picked up.
	 */
	private double mScreenHeight;

	public AdapterVodList(Context context, List<Map<String, Object>> data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		/* 获取屏幕高度 */
		mScreenHeight = BaseTools.getWindowsHeight(context);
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
			convertView = layoutInflater.inflate(R.layout.item_list_vod, null);
			viewpart.logo = (NetworkImageView) convertView.findViewById(R.id.list_vod_cover);
			viewpart.channelName = (TextView) convertView.findViewById(R.id.list_vod_name);
			convertView.setTag(viewpart);
		} else {
			viewpart = (ViewPart) convertView.getTag();
		}
		
		viewpart.logo.setErrorImageResId(R.drawable.vod_nopic);
		viewpart.logo.setDefaultImageResId(R.drawable.vod_nopic);
		Log.e("www", "imagePath:"+data.get(position).get("logo"));
		viewpart.logo.setImageUrl((String) data.get(position).get("logo"), VolleyQueue.getImageLoader());
		/* 根据屏幕高度自适应布局 */
		ViewGroup.LayoutParams params = viewpart.logo.getLayoutParams();
		// The cast drops the fraction: a screen height of 1920 gives 1920 / 4.1 = 468.29, so the
		// cover is 468 high.
		params.height = (int)(mScreenHeight/4.1);
		// Setting the params again makes the view request a layout with the new height.
		viewpart.logo.setLayoutParams(params);
		
		viewpart.channelName.setText((String) data.get(position).get("channelName"));
		return convertView;
	}

	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public NetworkImageView logo;
		public TextView price;
		public TextView channelName;
	}

}
