package com.android.anyview.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.RecordDetailsActivity;
import com.android.anyview.mobile.adapter.AdapterRecord;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.LiveBackChannel;
import com.drarilin.lib.request.PlayBackChannelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catch-up columns. A tap opens the column's recordings by date in RecordDetailsActivity.
 */
public class FragmentRecord extends Fragment implements AdapterView.OnItemClickListener,
		PlayBackChannelRequest.OnGetPlayBackChannelListener {
	private View rootView;
	private ListView recordList;
	TextView loading;
	private List<LiveBackChannel> columns = new ArrayList<LiveBackChannel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt when first created or after a login or logout set the flag.
		if (rootView == null || AnyApplication.getApplication().isRecordNeedUpade) {
			AnyApplication.getApplication().isRecordNeedUpade = false;
			rootView = inflater.inflate(R.layout.fragment_record, container, false);
			recordList = (ListView) rootView.findViewById(R.id.record_list);
			loading = (TextView) rootView.findViewById(R.id.record_alert_loading);
			recordList.setOnItemClickListener(this);

			PlayBackChannelRequest playBackChannel = new PlayBackChannelRequest();
			playBackChannel.setOnGetPlayBackChannelListener(this);
			playBackChannel.startRequest();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onGetPlayBackCloumnSuccess(List<LiveBackChannel> playbackCloumns) {
		columns = playbackCloumns;
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < columns.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logo", ForceConstant.SERVER_PATH + columns.get(i).getImg());
			map.put("channelName", columns.get(i).getColumnName());
			data.add(map);
		}
		loading.setVisibility(View.GONE);
		recordList.setVisibility(View.VISIBLE);
		if (isAdded()) {
			recordList.setAdapter(new AdapterRecord(getActivity(), data));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LiveBackChannel column = columns.get(position);
		Intent intent = new Intent(getActivity(), RecordDetailsActivity.class);
		intent.putExtra("RecordDetailsUrl", column.getDocUrl());
		intent.putExtra("ServerUrl", column.getDomain());
		intent.putExtra("cloumnId", column.getColumnid());
		startActivity(intent);
	}
}
