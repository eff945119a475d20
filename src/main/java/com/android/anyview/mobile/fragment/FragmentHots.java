/*
 * Shows the "hot" column as a grid of channels. On first creation, or when the application's
 * isHotNeedUpade flag is set, it inflates the layout and requests the column, and that reply
 * requests the column's channel list. The list is cached in VodChannelListMap under the column URL
 * and rendered by setVodEpgListAdapter. Tapping a tile opens VodInfoActivity, and returning
 * rebuilds the grid from the cache. hotColumn is saved to the instance state bundle and restored
 * from it.
 */
package com.android.anyview.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.VodInfoActivity;
import com.android.anyview.mobile.adapter.AdapterVodList;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.request.EpgCloumnRequest;
import com.drarilin.lib.request.EpgListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHots extends Fragment implements AdapterView.OnItemClickListener, EpgCloumnRequest.OnGetEpgCloumnListener, EpgListRequest.OnGetEpgListListener{
	private GridView hotList;
	private EpgColumn hotColumn;
	TextView loading;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The flag is cleared before requesting, so each set triggers one reload; otherwise the
		// cached view is reused and no request is made.
		if (rootView == null || AnyApplication.getApplication().isHotNeedUpade) {
			AnyApplication.getApplication().isHotNeedUpade = false;
			
			rootView = inflater.inflate(R.layout.fragment_hots, container, false);
			hotList = (GridView) rootView.findViewById(R.id.hot_list);
			loading = (TextView) rootView.findViewById(R.id.live_alert_loading);
			hotList.setOnItemClickListener(this);
			
			EpgCloumnRequest epgCloumn = new EpgCloumnRequest("hot");
			epgCloumn.setOnGetEpgCloumnListener(this);
			epgCloumn.startRequest();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A restored column is read after any new request has started; that request's callback
		// will overwrite it.
		if (savedInstanceState != null) {
			hotColumn = (EpgColumn) savedInstanceState.getSerializable("hotColumn");
		}
		if (parent != null) {
			parent.removeView(rootView);
		}
		// These two buttons get listeners that do nothing, reattached on every call.
		final ImageButton setbut=(ImageButton) rootView.findViewById(R.id.setbut);
		setbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		final ImageButton top_remote=(ImageButton) rootView.findViewById(R.id.top_remote);
		top_remote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("hotColumn", hotColumn);
	}
	
	
	@Override
	public void onGetEpgCloumnSuccess(EpgColumn cloumn) {
		hotColumn = cloumn;
		
		EpgListRequest epgList = new EpgListRequest(cloumn.getColumnUrl());
		epgList.setOnGetEpgListListener(this);
		epgList.startRequest();
		
	}
	
	@Override
	public void onGetEpgSuccess(List<Channel> channels, String columnUrl) {
		// Cached before rendering so onActivityResult can rebuild the grid without a new request.
		ForceApplication.getApplication().VodChannelListMap.put(columnUrl, channels);
		loading.setVisibility(View.GONE);
		hotList.setVisibility(View.VISIBLE);
		
		setVodEpgListAdapter(channels);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result rebuilds from the cache. This needs hotColumn set; with no cached entry for its
		// URL yet, the list request still running fills the grid.
		if (ForceApplication.getApplication().VodChannelListMap.get(hotColumn.getColumnUrl()) != null) {
			setVodEpgListAdapter(ForceApplication.getApplication().VodChannelListMap.get(hotColumn.getColumnUrl()));
		}
	}
	
	/**
	 * Each map holds the keys "logo", "channelName" and "status", and the logo is SERVER_PATH plus
	 * the channel's image path. A new adapter replaces the old one on every call.
	 */
	public void setVodEpgListAdapter(List<Channel> channels) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logo", ForceConstant.SERVER_PATH + channel.getChannelImg());
			map.put("channelName", channel.getChannelName());
			map.put("status", channel.getChannelState());
			data.add(map);
		}
		AdapterVodList adapter = new AdapterVodList(getActivity(), data);
		hotList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(getActivity(), VodInfoActivity.class);
		// Rows are built in list order, so the grid position equals the index in the cached
		// channel list for this column URL.
		intent.putExtra("channelPos", position);
		intent.putExtra("vodCloumnUrl", hotColumn.getColumnUrl());
		startActivityForResult(intent, 1);
	}
}
