/*
 * Lists the playback recordings cached under one key and opens the player for the one tapped.
 * newInstance stores the key under "content", onCreateView reads it, and onViewCreated looks up
 * the LiveBackDetails list in LiveBackListMap and shows name and time rows. A tap builds a Channel
 * from the recording with a single "ts" link and starts AsynValidaRequest; its success callback
 * opens VideoPlayerActivity with that channel.
 */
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

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.adapter.AdapterRecordList;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.request.local.AsynValidaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentRecordList extends Fragment implements
		AdapterView.OnItemClickListener, AsynValidaRequest.OnGetValidaInfoListener {
	private View rootView;
	// 往fragment传递参数
	private String mContent = "";
	private List<Map<String, Object>> data;
	private ForceApplication config;
	private ListView epg_list;
	List<LiveBackDetails> liveBackDetailsList;
	TextView loading;
	private Channel channel;

	/**
	 * The string is the LiveBackListMap key whose recordings this fragment shows.
	 */
	public static FragmentRecordList newInstance(String string) {
		final FragmentRecordList fragment = new FragmentRecordList();
		Bundle bundel = new Bundle();
		bundel.putString("content", string);
		fragment.setArguments(bundel);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_live_list, container,
				false);
		loading = (TextView) rootView.findViewById(R.id.recordlist_loading);
		mContent = getArguments().getString("content");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		config = ForceApplication.getApplication();
		epg_list = (ListView) view.findViewById(R.id.live_list);
		epg_list.setOnItemClickListener(this);
		liveBackDetailsList = new ArrayList<LiveBackDetails>();
		// The list must already be cached under mContent before the view is created, because
		// nothing in this fragment fetches it.
		liveBackDetailsList = config.LiveBackListMap.get(mContent);
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < liveBackDetailsList.size(); i++) {
			LiveBackDetails liveBackDetails = liveBackDetailsList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", liveBackDetails.getFilmname());
			map.put("time", liveBackDetails.getFilmtime());
			data.add(map);
		}
		AdapterRecordList adapter = new AdapterRecordList(config, data);
		epg_list.setAdapter(adapter);
		loading.setVisibility(View.GONE);
		epg_list.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The channel is kept in a field because the player is opened later, from the validation
		// callback; each tap replaces it.
		channel = new Channel();
		// Positions at or beyond the list size start nothing.
		if(position<liveBackDetailsList.size()){
			channel.setChannelName(liveBackDetailsList.get(position).getFilmname());
			channel.setChannelServer(liveBackDetailsList.get(position).getServer());
			channel.setColumnId(liveBackDetailsList.get(position).getCloumnId());
			List<Link> links = new ArrayList<Link>();
			Link link = new Link();
			link.setFilmFormat("ts");
			link.setFilmId(liveBackDetailsList.get(position).getFilmid());
			links.add(link);
			channel.setLinks(links);
			AsynValidaRequest asynValida = new AsynValidaRequest(
					liveBackDetailsList.get(position));
			asynValida.setOnGetValidaInfoListener(this);
			asynValida.startRequest();
		}
	}

	/**
	 * Opens the player with the channel from the last tap, using the application as the intent's
	 * context; only the channel goes into the intent, not playUrl.
	 */
	@Override
	public void onGetValidaInfoSuccess(String playUrl) {
		Intent intent = new Intent(config, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", channel);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
