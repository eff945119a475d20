/*
 * Hosts the live section: a TabLayout over a ViewPager with one FragmentLiveList per live column.
 * Columns come from the shared ForceApplication.liveColumns. When that list is null or empty,
 * EpgCloumnRequest fetches the columns, and onGetEpgCloumnSuccess stores their lower columns there
 * before building the pages. initFragment makes one page per column index and gives them to a new
 * LivePagerAdapter.
 */
package com.android.anyview.mobile.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.request.EpgCloumnRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentLives extends Fragment implements EpgCloumnRequest.OnGetEpgCloumnListener {
	private View rootView;
	TabLayout mTabLayout;

	ViewPager pager;
	TextView loading;
	LivePagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused unless isLiveNeedUpade is set. The flag is cleared
		// before rebuilding, so only one rebuild happens per request. A reused view waits for a
		// column fetch still running; its callback builds the tabs.
		if (rootView != null
				&& !AnyApplication.getApplication().isLiveNeedUpade) {
			if (ForceApplication.getApplication().liveColumns != null) {
				initFragment();
			}
		} else {
			AnyApplication.getApplication().isLiveNeedUpade = false;
			rootView = inflater.inflate(R.layout.fragment_live, container,
					false);
			mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
			pager = (ViewPager) rootView.findViewById(R.id.live_pager);
			loading = (TextView) rootView.findViewById(R.id.live_alert_loading);
			if (ForceApplication.getApplication().liveColumns == null
					|| ForceApplication.getApplication().liveColumns
							.size() <= 0) {
				EpgCloumnRequest epgCloumn = new EpgCloumnRequest(
						ForceConstant.LIVE_EPG_NAME);
				epgCloumn.setOnGetEpgCloumnListener(this);
				epgCloumn.startRequest();
			} else {
				initFragment();
			}
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Each page receives only its column index under "EpgColumn", and its tab title is read back
	 * through that index. liveColumns must therefore keep its order and size while these pages
	 * exist. A new adapter is created on every call.
	 */
	private void initFragment() {
		ArrayList<FragmentLiveList> fragments = new ArrayList<FragmentLiveList>();
		for (int i = 0; i < ForceApplication.getApplication().liveColumns.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("EpgColumn", i);
			FragmentLiveList newfragment = new FragmentLiveList();
			newfragment.setArguments(bundle);
			fragments.add(newfragment);
		}
		adapter = new LivePagerAdapter(getChildFragmentManager());
		adapter.setFragments(fragments);
		pager.setAdapter(adapter);
		loading.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		mTabLayout.setVisibility(View.VISIBLE);
		mTabLayout.setupWithViewPager(pager);
	}

	/**
	 * 
	 * 描述：viewPager 适配器
	 * 
	 */
	class LivePagerAdapter extends FragmentPagerAdapter {

		/**
		 * getCount reads this list, so with the one-argument constructor setFragments must run
		 * before the adapter is given to a pager, as initFragment does.
		 */
		private List<FragmentLiveList> fragments;
		private FragmentManager fm;

		public LivePagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public LivePagerAdapter(FragmentManager fm,
				List<FragmentLiveList> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged treat all current pages as gone, so the
		 * pager asks getItem for the pages of the new list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * When a list is already set, its fragments are removed and the removal runs at once.
		 * FragmentPagerAdapter finds existing pages by tag, so without this it would reattach the
		 * old fragments at the same positions instead of calling getItem.
		 */
		public void setFragments(ArrayList<FragmentLiveList> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}

			this.fragments = fragments;

			notifyDataSetChanged();
		}

		/**
		 * Each title is the column name, which the page resolves from its index through
		 * getEpgColumn.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return fragments.get(position).getEpgColumn().getColumnName();
		}
	}

	@Override
	public void onGetEpgCloumnSuccess(EpgColumn cloumn) {
		// Stored in the shared field, so later onCreateView calls and each page's getEpgColumn
		// read this same list.
		ForceApplication.getApplication().liveColumns = cloumn
				.getLowerColumn();
		// Nothing is built once the screen was closed before the fetch returned.
		if (getActivity() != null) {
			initFragment();
		}
	}
}
