/*
 * Pages one FragmentChannelBill per key of the application's BillListMap, each for the channel
 * given. Keys are copied into CONTENT in the reverse of the map's iteration order, and each key
 * also serves as its page title.
 */
package com.android.anyview.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.anyview.mobile.fragment.FragmentChannelBill;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;

import java.util.Iterator;
import java.util.Set;

public class DateFragmentAdapter extends FragmentStatePagerAdapter {
	/**
	 * Static, so every instance shares it; building a new adapter replaces the keys an older one
	 * reads.
	 */
	protected static String[] CONTENT = null;
	private int mCount = 0;
	ForceApplication config;
	int i = 0;
	Channel channel;

	public DateFragmentAdapter(FragmentManager fm, ForceApplication config, Channel channel) {
		super(fm);
		this.channel = channel;
		Set<String> s = ForceApplication.getApplication().BillListMap.keySet();
		Iterator<String> it = s.iterator();
		CONTENT = new String[s.size()];
		// Fills from the end: keys met in the order a, b, c give CONTENT = [c, b, a].
		i = s.size() - 1;
		while (it.hasNext()) {
			CONTENT[i] = it.next();
			i--;
		}
		mCount = CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
		// position % length keeps the index in range when setCount allows more pages than keys;
		// with 3 keys, page 4 maps to CONTENT[1].
		return FragmentChannelBill.newInstance(CONTENT[position % CONTENT.length], channel);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}

	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored and the page count stays as it was.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
