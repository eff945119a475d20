/*
 * Loads recording entries from the RecordDetailsUrl extra, groups them by date and shows one pager
 * page per date with a title indicator. The callback stamps each entry with the ServerUrl and
 * cloumnId extras and stores the grouped map on the application object. After a 100 ms post it
 * builds RecordFragmentAdapter from that application object, so the map has to be stored before
 * the adapter is created.
 */
package com.android.anyview.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.anyview.mobile.adapter.RecordFragmentAdapter;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.request.PlayBackDetailsRequest;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordDetailsActivity extends FragmentActivity implements
		PlayBackDetailsRequest.OnGetPlayBackDetailsListener {

	private RecordFragmentAdapter mAdapter;
	private ViewPager mPager;
	PageIndicator mIndicator;
	TitlePageIndicator indicator;
	private AnyApplication application;
	TextView loading;
	ViewPager pager;
	private String tmpDate = "";
	private List<LiveBackDetails> tmpChannels;
	/**
	 * Insertion-ordered, so pages follow the order in which dates first appear in the response.
	 */
	public LinkedHashMap<String, List<LiveBackDetails>> tmpLiveBackListMap = new LinkedHashMap<String, List<LiveBackDetails>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_details);

		application = (AnyApplication) getApplicationContext();

		pager = (ViewPager) findViewById(R.id.subscribe_pager);
		indicator = (TitlePageIndicator) findViewById(R.id.subscribe_indicator);
		loading = (TextView) findViewById(R.id.record_loading);

		PlayBackDetailsRequest playBackDetails = new PlayBackDetailsRequest(
				getIntent().getStringExtra("RecordDetailsUrl"));
		playBackDetails.setOnGetPlayBackDetailsListener(this);
		playBackDetails.startRequest();
	}

	@Override
	public void onGetPlayBackDetailsSuccess(final List<LiveBackDetails> channels,
			String columnUrl) {
		if (channels != null && channels.size()>0) {
			for (int i = 0; i < channels.size(); i++) {
				channels.get(i)
						.setServer(getIntent().getStringExtra("ServerUrl"));
				channels.get(i).setCloumnId(
						getIntent().getStringExtra("cloumnId"));
				// Entries sharing a date must be adjacent: for dates A, A, B the first A finds a
				// different tmpDate and no list, so nothing is stored and [A1] starts; A2 joins
				// it; B stores A→[A1, A2] and starts [B1]. A later A would replace the stored A
				// list at its original position.
				if (tmpDate.equals(channels.get(i).getFilmdata())) {
					tmpChannels.add(channels.get(i));
				}else{
					if(tmpChannels!=null && tmpChannels.size()>0)
						tmpLiveBackListMap.put(tmpDate, tmpChannels);
					
					tmpChannels = null;
					tmpChannels = new ArrayList<LiveBackDetails>();
					tmpChannels.add(channels.get(i));
					
					tmpDate = channels.get(i).getFilmdata();
				}
			}
			// Stores the last open group, which the loop never flushes; its key is the last
			// entry's date, equal to tmpDate here.
			tmpLiveBackListMap.put(channels.get(channels.size()-1).getFilmdata(), tmpChannels);
		}
		application.LiveBackListMap = tmpLiveBackListMap;
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter = new RecordFragmentAdapter(
						getSupportFragmentManager(), application);

				mPager = (ViewPager) findViewById(R.id.subscribe_pager);
				mPager.setAdapter(mAdapter);

				TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.subscribe_indicator);
				indicator.setViewPager(mPager);
				indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
				mIndicator = indicator;
			}
		}, 100);

		// The loading text is hidden right away, before the delayed adapter set-up runs.
		loading.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		indicator.setVisibility(View.VISIBLE);
	}
}
