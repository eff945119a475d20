/*
 * Shows the VOD titles of one column in a grid and opens VodInfoActivity for the title tapped.
 * newInstance supplies the column URL and page index. onCreateView rebinds a retained view when
 * VodChannelListMap already holds that URL's list; otherwise it inflates the view and fetches the
 * list with EpgListRequest. onGetEpgSuccess caches the list under the URL and binds it, and
 * onActivityResult binds again from the cache when the detail screen returns.
 */
package com.android.anyview.mobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.VodInfoActivity;
import com.android.anyview.mobile.adapter.AdapterVodList;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.request.EpgListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public final class FragmentVodList extends Fragment implements
		AdapterView.OnItemClickListener, EpgListRequest.OnGetEpgListListener {
	private GridView vodList;
	private View rootView;
	TextView loading;
	/**
	 * Page index from the arguments, used as the request code in onItemClick; it is set only in
	 * the inflate branch of onCreateView.
	 */
	private int position;

	public static FragmentVodList newInstance(String vodColumnUrl, int pos) {
		final FragmentVodList fragment = new FragmentVodList();
		final Bundle args = new Bundle();
		args.putString("vodColumnUrl", vodColumnUrl);
		args.putInt("position", pos);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained view with a cached list is bound again without a request; vodList already
		// exists from the earlier onViewCreated.
		if (rootView != null&& ForceApplication.getApplication().VodChannelListMap.get(getArguments().getString("vodColumnUrl")) != null) {
			setVodEpgListAdapter(ForceApplication.getApplication().VodChannelListMap.get(getArguments().getString("vodColumnUrl")));
		} else {
			position = getArguments().getInt("position");
			rootView = inflater.inflate(R.layout.fragment_vod_list, container,
					false);
			loading = (TextView) rootView.findViewById(R.id.vod_alert_loading);
			EpgListRequest epgList = new EpgListRequest(getArguments()
					.getString("vodColumnUrl"));
			epgList.setOnGetEpgListListener(this);
			epgList.startRequest();
		}

		// Detached because a view can have only one parent and the reused view may still be in its
		// old container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	/**
	 * Binds again only when the list is cached; otherwise the grid keeps its current adapter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ForceApplication.getApplication().VodChannelListMap
				.get(getArguments().getString("vodColumnUrl")) != null) {
			setVodEpgListAdapter(ForceApplication.getApplication().VodChannelListMap.get(getArguments().getString("vodColumnUrl")));
		}
	}
	/**
	 * Runs after each onCreateView, including when the retained view is returned, so the grid and
	 * its click listener are looked up again each time.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vodList = (GridView) view.findViewById(R.id.vod_list);
		vodList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			 final int position, long id) {
		// Only the index and column URL are passed, so the receiver depends on the cached list for
		// that URL keeping this order. The request code is this page's index: MainActivity hands
		// the result to FragmentVods, which passes it on to this page.
		Intent intent = new Intent(getActivity(), VodInfoActivity.class);
		intent.putExtra("channelPos", position);
		intent.putExtra("vodCloumnUrl", getArguments().getString("vodColumnUrl"));
		getActivity().startActivityForResult(intent, this.position);
	}

	/**
	 * Each channel becomes a map of logo URL, name and state. The adapter is set only while the
	 * fragment is added, because a request can finish after the fragment has left its activity,
	 * and getActivity is then unavailable.
	 */
	public void setVodEpgListAdapter(List<Channel> channels) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logo", ForceConstant.SERVER_PATH
					+ channel.getChannelImg());
			map.put("channelName", channel.getChannelName());
			map.put("status", channel.getChannelState());
			data.add(map);
		}
		if (isAdded()) {
			AdapterVodList adapter = new AdapterVodList(getActivity(), data);
			vodList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Caching under columnUrl lets onCreateView and onActivityResult find the list by the
	 * "vodColumnUrl" argument.
	 */
	@Override
	public void onGetEpgSuccess(List<Channel> channels, String columnUrl) {
		loading.setVisibility(View.GONE);
		vodList.setVisibility(View.VISIBLE);
		ForceApplication.getApplication().VodChannelListMap.put(columnUrl, channels);
		setVodEpgListAdapter(channels);
	}
}
