/*
 * Lists program-guide entries, showing each map's "starttime" and "name" and a notify icon when
 * the entry's "pid" matches the pid of any reservation passed in. Instead of the list's recycled
 * view, rows are kept in a map keyed by position, so each position keeps its own view once built
 * and the reservation check runs only when that view is first made. setItemNotify changes the icon
 * on one of those cached rows and asks the list to redraw.
 */
package com.android.anyview.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.drarilin.lib.entity.MYReservation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterEpgList extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private List<MYReservation> myReservations;

	/**
	 * One inflated row per position, filled by getView and read by setItemNotify, so a position
	 * must have been shown before setItemNotify is called for it.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, View> views = new HashMap<Integer, View>();

	public AdapterEpgList(Context context, List<Map<String, Object>> data, List<MYReservation> myReservations) {
		this.data = data;
		this.myReservations = myReservations;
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

	/**
	 * visibility is a View constant such as VISIBLE or GONE; after the icon changes,
	 * notifyDataSetChanged makes the list call getView, which hands back the same cached view.
	 */
	public void setItemNotify(int pos, int visibility) {
		if (views != null) {
			View convertView = views.get(pos);
			ViewPart viewpart = (ViewPart) convertView.getTag();
			viewpart.notify.setVisibility(visibility);

			views.remove(pos);
			views.put(pos, convertView);

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewPart viewpart = null;

		View contentView = null;

		if (views.get(position) == null) {
			contentView = layoutInflater.inflate(R.layout.list_epg_item, null);
			viewpart = new ViewPart();
			viewpart.starttime = (TextView) contentView.findViewById(R.id.start_time);
			viewpart.name = (TextView) contentView.findViewById(R.id.epgname);
			viewpart.notify = (ImageView) contentView.findViewById(R.id.notify);

			views.put(position, contentView);
			viewpart.starttime.setText((String) data.get(position).get("starttime"));
			viewpart.name.setText((String) data.get(position).get("name"));
			// Rows with an empty start time skip the reservation check, so their icon keeps the
			// layout's default visibility.
			if (viewpart.starttime.getText().length() != 0) {
				for (int i = 0; i < myReservations.size(); i++) {
					// equals is called on the map's "pid", so every row with a non-empty start
					// time needs a "pid" value.
					if (data.get(position).get("pid").equals(myReservations.get(i).getPid())) {
						viewpart.notify.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			contentView.setTag(viewpart);
		} else {
			// Cached rows get their texts refreshed from data but not the notify icon, which keeps
			// what creation or setItemNotify gave it.
			contentView = views.get(position);
			viewpart = (ViewPart) contentView.getTag();
			viewpart.starttime.setText((String) data.get(position).get("starttime"));
			viewpart.name.setText((String) data.get(position).get("name"));
		}

		return contentView;
	}

	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public TextView starttime;
		public TextView endtime;
		public TextView name;
		public ImageView notify;
		/* 是否被选中 */
		public boolean isSelected;
	}
}
