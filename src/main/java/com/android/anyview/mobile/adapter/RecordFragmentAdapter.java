/*
 * Pages one FragmentRecordList per key of the config's LiveBackListMap, with keys stored in the
 * reverse of the map's iteration order and shown as page titles.
 */
package com.android.anyview.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.anyview.mobile.fragment.FragmentRecordList;
import com.drarilin.lib.ForceApplication;

import java.util.Iterator;
import java.util.Set;

public class RecordFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Static and shared by all instances; each new adapter overwrites it.
	 */
	protected static String[] CONTENT = null;
	private int mCount = 0;
	/** 全局配置 */
	ForceApplication config;
	int i = 0;

	public RecordFragmentAdapter(FragmentManager fm, ForceApplication config) {
		super(fm);
		this.config = config;
		// Reads the map from the config passed in, which must therefore be non-null.
		Set<String> s = this.config.LiveBackListMap.keySet();
		Iterator<String> it = s.iterator();
		CONTENT = new String[s.size()];
		i = s.size() - 1;
		while (it.hasNext()) {
			CONTENT[i] = it.next();
			i--;
		}
		mCount = CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
		// mCount equals the number of keys here, so position is already in range and the modulo
		// leaves it unchanged.
		return FragmentRecordList.newInstance(CONTENT[position % CONTENT.length]);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}

}
