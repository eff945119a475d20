package com.android.anyview.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarilin.lib.entity.EpgColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per VOD column; the tab titles are the column names.
 */
public class VodsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private List<EpgColumn> columns;

	public VodsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
			List<EpgColumn> columns) {
		super(fm);
		this.fragments = fragments;
		this.columns = columns;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return columns.get(position).getColumnName();
	}
}
