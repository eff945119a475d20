/*
 * Shows the channels of one live column in a list and starts playback of the channel the user
 * picks. onCreateView fetches the column's channels with EpgListRequest, unless the view is
 * retained and a list for the column URL is already in LiveChannelListMap. onGetEpgSuccess caches
 * the result and binds the adapter. A row tap (onItemClick) or a message on handler stores the
 * chosen channel, sets isdongle and calls play(). play() then plays the channel, asks to buy it,
 * or asks to log in. A purchase finishes in onBuyChannelSuccess, which reads the same channel and
 * isdongle fields set before the dialog.
 */
package com.android.anyview.mobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.LoginActivity;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.adapter.AdapterLiveList;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.android.anyview.mobile.transport.DeviceListAct;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.entity.Link;
import com.drarilin.lib.request.BuyChannelRequest;
import com.drarilin.lib.request.EpgListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentLiveList extends Fragment implements AdapterLiveList.OnItemClickListener,
		EpgListRequest.OnGetEpgListListener, BuyChannelRequest.OnBuyChannelListener {
	private View rootView;
	private ForceApplication config;
	private ListView liveList;
	/**
	 * Replaced by the fetched list in onGetEpgSuccess; positions from onItemClick and from handler
	 * messages index into it.
	 */
	List<Channel> channels = new ArrayList<Channel>();
	TextView loading;
	private EpgColumn epgColumn;
	/**
	 * Channel chosen by the last tap or handler message; play, the buy dialog, onBuyChannelSuccess
	 * and playDongle all read it, so it must be set before play() runs.
	 */
	Channel channel;
	private boolean isdongle = false; // 是否是机顶盒

	/**
	 * Resolved lazily from the shared liveColumns list using the index stored under "EpgColumn" in
	 * the arguments (FragmentLives passes the pager position), then kept for later calls.
	 */
	public EpgColumn getEpgColumn() {
		if (epgColumn == null) {
			epgColumn = ForceApplication.getApplication().liveColumns.get(getArguments().getInt(
					"EpgColumn"));
		}
		return epgColumn;
	}

	/**
	 * Each time this page becomes visible, its column index is written to the application field
	 * cloumnPos.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AnyApplication.getApplication().cloumnPos = getArguments().getInt("EpgColumn");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both a retained rootView and a cached list for this column are needed to skip the fetch;
		// if either is missing, the view is inflated again and a new request starts, and
		// onGetEpgSuccess later fills it.
		if (rootView != null
				&& AnyApplication.getApplication().LiveChannelListMap
						.get(getEpgColumn().getColumnUrl()) != null) {
			setEpgListAdapter(AnyApplication.getApplication().LiveChannelListMap
					.get(getEpgColumn().getColumnUrl()));
		} else {
			rootView = inflater.inflate(R.layout.fragment_live_list, container,
					false);
			config = (ForceApplication) getActivity().getApplication();
			liveList = (ListView) rootView.findViewById(R.id.live_list);
			loading = (TextView) rootView.findViewById(R.id.recordlist_loading);
			EpgListRequest epgList = new EpgListRequest(getEpgColumn()
					.getColumnUrl());
			epgList.setOnGetEpgListListener(this);
			epgList.startRequest();
		}
		// A reused view may still be attached to its old container; it is detached because a view
		// can have only one parent, and adding an attached view throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * For a user whose name is not "guest", state "2" opens a purchase dialog and any other state
	 * plays. For "guest", only state "0" plays and any other state opens a login prompt. Playing
	 * means VideoPlayerActivity with the column URL and channel, or playDongle when isdongle is
	 * set.
	 */
	public void play() {
		if (!ForceApplication.loginInfo
				.getUserName().equals("guest")) {
			if (channel.getChannelState().equals("2")) {
				new AlertDialog.Builder(getActivity())
						.setTitle(
								getResources().getString(
										R.string.txt_pay_or_no))
						.setMessage(
								getResources().getString(
										R.string.txt_use_banlance)
										+ channel.getChannelPrice()
										+ getResources().getString(
												R.string.txt_are_u_ok))
						.setPositiveButton(
								getResources().getString(R.string.txt_pay),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The purchase uses the channel's first link, so the
										// channel needs at least one link; the reply arrives in
										// onBuyChannelSuccess.
										BuyChannelRequest buyChannel = new BuyChannelRequest(
												channel.getColumnId(),
												channel.getChannelId(), ((Link) channel
														.getLinks().get(0))
														.getLinkId());
										buyChannel
												.setOnBuyChannelListener(FragmentLiveList.this);
										buyChannel.startRequest();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.txt_cancel),
								null).show();
			} else {
				if (!isdongle) {
					Intent intent = new Intent(getActivity(),
							VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", getEpgColumn().getColumnUrl());
					bundle.putSerializable("channel", channel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					playDongle();
				}
			}
		} else {
			if (channel.getChannelState().equals("0")) {
				if (!isdongle) {
					Intent intent = new Intent(getActivity(),
							VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", getEpgColumn().getColumnUrl());
					bundle.putSerializable("channel", channel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					playDongle();
				}
			} else {
				new AlertDialog.Builder(getActivity())
						.setTitle(
								getResources().getString(
										R.string.txt_please_login))
						.setMessage(
								getResources().getString(R.string.txt_need_login))
						.setPositiveButton(
								getResources()
										.getStringArray(
												R.array.string_array_login)[0],
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												LoginActivity.class);
										startActivity(intent);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.txt_cancel),
								null).show();
			}
		}
	}

	/**
	 * One map is built per channel, so every channel must have at least one link for the bill URL.
	 * The column URL is stored under the literal key "epgColumn.getColumnUrl()". The adapter also
	 * gets the channel list and handler, so play-button taps come back through handler with a list
	 * position. liveList and config must already be set, which only the inflate branch of
	 * onCreateView does.
	 */
	public void setEpgListAdapter(List<Channel> channels) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logo", ForceConstant.SERVER_PATH + channel.getChannelImg());
			map.put("channelName", channel.getChannelName());
			map.put("channelBill", channel.getLinks().get(0).getBillsUrl());
			map.put("epgColumn.getColumnUrl()", getEpgColumn().getColumnUrl());
			map.put("status", channel.getChannelState());
			data.add(map);
		}
		AdapterLiveList adapter = new AdapterLiveList(config, data, channels,
				handler);
		liveList.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the loading text for the list and caches the channels under this column's URL. A later
	 * onCreateView with the retained view then rebinds from the cache instead of fetching again.
	 */
	@Override
	public void onGetEpgSuccess(List<Channel> channelss, String cloumnUrl) {
		channels = channelss;
		loading.setVisibility(View.GONE);
		liveList.setVisibility(View.VISIBLE);
		config.LiveChannelListMap.put(getEpgColumn().getColumnUrl(), channels);
		setEpgListAdapter(channels);
	}

	/**
	 * Row taps clear isdongle, so play() and any purchase it starts end in the in-app player
	 * rather than playDongle.
	 */
	@Override
	public void onItemClick(View view, int position) {
		isdongle = false;
		channel = channels.get(position);
		play();
	}

	/**
	 * AdapterLiveList sends here when a row's play button is tapped (cast to a renderer).
	 * Messages must carry a list index under "pos". It sets isdongle before play() so that path,
	 * and any purchase it starts, ends in playDongle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos = msg.getData().getInt("pos");
			isdongle = true;
			channel = channels.get(pos);
			play();
		}
	};

	@Override
	public void onBuyChannelSuccess(String result) {
		if (result != null) {
			if (result.equals("1")) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.txt_pay_balance_ok),
						Toast.LENGTH_LONG).show();
				if (!isdongle) {
					Intent intent = new Intent(getActivity(),
							VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", getEpgColumn().getColumnUrl());
					bundle.putSerializable("channel", channel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					playDongle();
				}
			} else if (result.equals("5")) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.txt_pay_quan_ok),
						Toast.LENGTH_LONG).show();
				if (!isdongle) {
					Intent intent = new Intent(getActivity(),
							VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", getEpgColumn().getColumnUrl());
					bundle.putSerializable("channel", channel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					playDongle();
				}
			} else if (result.equals("2")) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.txt_balance_unenfgh),
						Toast.LENGTH_LONG).show();
			} else if (result.equals("3")) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.txt_channel_exist),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.txt_user_relogin),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Casts the channel's first link: DeviceListAct lists the renderers and sends them the stream.
	 */
	public void playDongle() {
		// Nothing is started when the channel has no links.
		if (channel.getLinks() != null && channel.getLinks().size() > 0) {
			Intent intent = new Intent(getActivity(), DeviceListAct.class);
			intent.putExtra("serverinfo", channel.getChannelServer());
			intent.putExtra("filmid", channel.getLinks().get(0).getFilmId());
			intent.putExtra("format", channel.getLinks().get(0).getFilmFormat());
			startActivity(intent);
		}
	}
}
