/*
 * Builds the live-channel rows: a logo loaded by URL through Volley's shared image loader, the
 * channel name, and a VIP or free tag picked from the row's "status". data and channels are read
 * at the same index, so the two lists must stay in step: the maps give the display fields and
 * "channelBill", and channels gives the Channel handed to ReservationActivity. Each row wires
 * three actions: a tap on the layout goes to the registered OnItemClickListener, a long press
 * starts ReservationActivity, and the play button posts a message to the handler given at
 * construction.
 */
package com.android.anyview.mobile.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.ReservationActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;

import java.util.List;
import java.util.Map;

public class AdapterLiveList extends BaseAdapter {
	/**
	 * The application object, used both to build the inflater and to start ReservationActivity.
	 */
	ForceApplication context;
	public List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	public List<Channel> channels;
	private OnItemClickListener mOnItemClickListener;

	public AdapterLiveList(ForceApplication context, List<Map<String, Object>> data, List<Channel> channels,
			Handler mHandler) {
		this.data = data;
		this.context = context;
		this.channels = channels;
		layoutInflater = LayoutInflater.from(context);
		handler = mHandler;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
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

	public List<Map<String, Object>> getData() {
		return data;
	}

	/**
	 * getView reads data on each call, so a new list shows once the list redraws; this setter does
	 * not call notifyDataSetChanged, so the caller must.
	 */
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	/**
	 * Receives play requests from every row; set only by the constructor.
	 */
	private Handler handler;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewPart viewpart;
		if (convertView == null) {
			viewpart = new ViewPart();
			convertView = layoutInflater.inflate(R.layout.item_list_live, null);
			viewpart.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
			viewpart.logo = (NetworkImageView) convertView.findViewById(R.id.list_live_logo);
			viewpart.channelName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewpart.imgPay = (ImageView) convertView.findViewById(R.id.list_live_img_needpay);
			viewpart.mPlayBtn = convertView.findViewById(R.id.play_btn);

			convertView.setTag(viewpart);
		} else {
			viewpart = (ViewPart) convertView.getTag();
		}

		// Placeholder and error image are both live_nopic, so a missing, loading or failing logo
		// shows the same picture.
		viewpart.logo.setErrorImageResId(R.drawable.live_nopic);
		viewpart.logo.setDefaultImageResId(R.drawable.live_nopic);
		viewpart.logo.setImageUrl((String) data.get(position).get("logo"), VolleyQueue.getImageLoader());
		Log.d("TAG", "IMG " + data.get(position).get("logo"));
		viewpart.channelName.setText((String) data.get(position).get("channelName")); // 设置频道名

		// A "status" of "2" gets the VIP tag and any other value the free tag; equals runs on the
		// map value, so each row needs a "status".
		if (data.get(position).get("status").equals("2")) {
			viewpart.imgPay.setImageResource(R.drawable.tag_vip);
		} else {
			viewpart.imgPay.setImageResource(R.drawable.tag_free);
		}

		// A final copy of the row so the click listener can pass the whole row to onItemClick.
		final View finalConvertView = convertView;

		// Listeners are set afresh on each getView, so a recycled row drops the previous
		// position's listeners for the new position's.
		viewpart.mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(finalConvertView, position);
				}
			}
		});

		// A long press opens the channel's program guide with its first link's bills URL.
		viewpart.mLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(context, ReservationActivity.class);
				intent.putExtra("billurl", (String) data.get(position).get("channelBill"));
				intent.putExtra("channel", channels.get(position));
				// context is the application, which starts activities only in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});

		// The play button casts the channel: the fragment's handler takes the position as "pos".
		viewpart.mPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message carries no what code; the receiving handler only gets the position
				// in its data bundle.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		// The play button's background is highlighted while the row layout holds focus and reset
		// when it loses it.
		viewpart.mLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewpart.mPlayBtn.setBackgroundResource(R.drawable.bt_play_sel);
				} else {
					viewpart.mPlayBtn.setBackgroundResource(R.drawable.bt_play);
				}
			}
		});

		return convertView;
	}


	/**
	 * 存放控件
	 * 
	 */
	public final class ViewPart {
		public RelativeLayout mLayout;
		public NetworkImageView logo; // logo
		public ImageView imgPay;
		public TextView channelName; // 频道名
		public View mPlayBtn;
	}

	/**
	 * Callback for taps on a row; view is the whole row and position its index in data.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
