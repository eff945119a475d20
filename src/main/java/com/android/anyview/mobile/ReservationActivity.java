/*
 * Loads a channel's programme schedule from the URL passed in the intent and shows it as one
 * ViewPager page per day, with a title indicator above the pages. onCreate clears the shared
 * BillListMap on the application object and starts the request. onGetChannelBillSuccess splits the
 * returned flat list into per-day groups and stores each group in that map under its day name. It
 * then builds DateFragmentAdapter from the application object and the channel. A null or empty
 * result shows only the no-data view.
 */
package com.android.anyview.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.anyview.mobile.adapter.DateFragmentAdapter;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.request.ChannelBillRequest;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ReservationActivity
 * @Description: 播放预约查询页面
 * 
 */
public class ReservationActivity extends FragmentActivity implements
		ChannelBillRequest.OnGetChannelBillListener {
	ForceApplication config;// 应用程序自定义类

	// 播放时间对象名称
	private String data;

	// 获取播放时单的url
	private String billUrl;

	// 自定义适配器的对象
	DateFragmentAdapter mAdapter;

	// ViewPager的对象
	ViewPager mPager;
	// ViewPager的头标题viewpager_indicator引入库
	PageIndicator mIndicator;
	TitlePageIndicator indicator;
	TextView loading;//正在加载，请稍候
	// 获取播放时单的集合,合并同一天的频道时单
	private List<ChannelBill> subChannelBills;

	private TextView nothing;
	/**
	 * 当前的频道
	 */
	private Channel channel;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		

		config = (ForceApplication) getApplicationContext();
		billUrl = this.getIntent().getStringExtra("billurl");// 获取播放时单url
		channel = (Channel) this.getIntent().getSerializableExtra("channel");// 当前的频道

		
		mPager = (ViewPager) findViewById(R.id.subscribe_pager);
		loading = (TextView) findViewById(R.id.loading);
		indicator = (TitlePageIndicator) findViewById(R.id.subscribe_indicator);
		// Cleared before the request so the pages see only groups from this load, because the map
		// is shared through the application object.
		config.BillListMap.clear();//清空缓存的播放时单
		//重新加载播放时单
 		ChannelBillRequest bill = new ChannelBillRequest(billUrl);
 		bill.setOnGetChannelBillListener(this);
 		bill.startRequest();


	}


	@Override
	public void onGetChannelBillSuccess(List<ChannelBill> channelBills,
			String billUrl) {
		if (channelBills != null && channelBills.size() > 0) {
			//合并同一天的播放时单
			for (int i = 0; i < channelBills.size(); i++) {

				// A bill with an empty start time marks the start of a new day and carries that
				// day's name; the bills after it, up to the next marker, belong to that day.
				// Example: [Mon, a, b, Tue, c] gives Mon -> [a, b] and Tue -> [c].
				if (channelBills.get(i).getStartTime().equals("")) {

					// Stores the group just finished; an empty group, from two markers in a row,
					// is not stored.
					if (subChannelBills != null && subChannelBills.size() > 0) {
						config.BillListMap.put(data, subChannelBills);
					}

					subChannelBills = null;
					subChannelBills = new ArrayList<ChannelBill>();
					data = channelBills.get(i).getName();

				} else {
					subChannelBills.add(channelBills.get(i));
				}

			}

			// The last group has no marker after it, so it is stored here after the loop.
			config.BillListMap.put(data, subChannelBills);
			//设置自定义适配器
			mAdapter = new DateFragmentAdapter(getSupportFragmentManager(),
					config, channel);
			mPager.setAdapter(mAdapter);
			indicator.setViewPager(mPager);
			indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
			mIndicator = indicator;
			
			// The loading text is swapped for the pager and indicator only once the map and
			// adapter are in place.
			loading.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			Log.e("mv", "config.BillListMap" + config.BillListMap.size());
		} else {
			
			loading.setVisibility(View.GONE);
			nothing = (TextView) findViewById(R.id.no_edit);
			nothing.setVisibility(View.VISIBLE);
		}
	}

}
