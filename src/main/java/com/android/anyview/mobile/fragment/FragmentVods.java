/*
 * Shows the video-on-demand screen. A column list is fetched with EpgCloumnRequest, and when it
 * arrives one FragmentVodList page per column is built into a ViewPager that the TabLayout
 * mirrors. The fragment is retained across activity re-creation and keeps its root view, so the
 * layout and fetch are redone only on first creation or when the application's isVodNeedUpade flag
 * is raised, which LoginFragment does after a login.
 */
package com.android.anyview.mobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.adapter.VodsFragmentPagerAdapter;
import com.android.anyview.mobile.utils.BaseTools;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.request.EpgCloumnRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentVods extends Fragment 
		implements EpgCloumnRequest.OnGetEpgCloumnListener{

	/**
	 * Inflated once and reused by later onCreateView calls, since the retained fragment outlives
	 * the activity's views.
	 */
	private View rootView;
	
	private TabLayout mTabLayout;
	
	private ViewPager viewPager;
	
	private VodsFragmentPagerAdapter adapter;
	
	private LinearLayout clumn_bar;
	
	/**
	 * Set in initView and needed by initPopWindow, so initView has to run first.
	 */
	private LayoutInflater inflater = null;
	private ImageView screening;
	private LinearLayout screeningPress;
	
	/**
	 * Replaced by the fetched sub-column list, whose order gives the page positions.
	 */
	private List<EpgColumn> columnList = new ArrayList<EpgColumn>();
	
	private PopupWindow popupWindow;
	private int columnSelectIndex = 0;
	
    /** 当前屏幕宽度 */
    private int mScreenWidth = 0;
    
    /**
     * True once onCreateView has run without saved state; it gates forwarding in onActivityResult.
     */
    private boolean needUpdate = false;
    
    ArrayList<Fragment> oldfragments = new ArrayList<Fragment>();
	
	TextView loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置在Activity被重建时保存Fragment的实例和状态
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState == null)
			needUpdate = true;
		// The flag is cleared before rebuilding, so one raise causes exactly one new layout and
		// one new fetch.
		if (rootView == null || AnyApplication.getApplication().isVodNeedUpade) {
			AnyApplication.getApplication().isVodNeedUpade = false;
			rootView = inflater.inflate(R.layout.fragment_vod, container,
					false);
			initView(rootView);
			initPopWindow();
			
			EpgCloumnRequest epgCloumn = new EpgCloumnRequest(ForceConstant.VOD_EPG_NAME);
			epgCloumn.setOnGetEpgCloumnListener(this);
			epgCloumn.startRequest();
		}

		// A reused view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	

	private void initView(View view) {
		
		inflater = LayoutInflater.from(getActivity());
		
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
        
        clumn_bar = (LinearLayout) view.findViewById(R.id.clumn_bar);
        screening = (ImageView) view.findViewById(R.id.button_more_columns);
        screeningPress = (LinearLayout) view.findViewById(R.id.ll_more_columns);
        // rootView is already assigned when this runs, so these lookups hit the same tree as view.
        loading = (TextView) rootView.findViewById(R.id.live_alert_loading);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
      
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
  		viewPager.addOnPageChangeListener(pageListener);
	}
	private void setChangelView() {
		initFragment();
		initTabColumn();
		viewPager.setCurrentItem(0);
		
	}

	private void initFragment() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < columnList.size(); i++) {
			// Each page gets its column URL and its position, so page i shows columnList entry i.
			FragmentVodList newfragment = FragmentVodList.newInstance(columnList.get(i).getColumnUrl(), i);
			fragments.add(newfragment);
		}
		
		adapter = new VodsFragmentPagerAdapter(getChildFragmentManager(), fragments, columnList);
		
		viewPager.setAdapter(adapter);
        // Tabs are built from the pager's adapter, so they follow the pages just created.
        mTabLayout.setupWithViewPager(viewPager);

	}

	private void initTabColumn() {
	}

	@SuppressLint("InflateParams")
    private void initPopWindow() {
    	View popView = inflater.inflate(R.layout.list_item_pop, null);
    	popupWindow = new PopupWindow();
    	popupWindow.setContentView(popView);
    	popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    	popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
    	// A transparent background together with outside touch lets taps outside the popup dismiss
    	// it.
    	popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    	popupWindow.setOutsideTouchable(true);
	}
    
    public void popWindow(View parent) {
    	// Toggles the popup, switching the icon to match the state it is entering; the drop-down
    	// sits 6 pixels below parent.
    	if (popupWindow.isShowing()) {
    		screening.setImageResource(R.drawable.vod_screening_normal);
    		popupWindow.dismiss();
        } else {
        	screening.setImageResource(R.drawable.vod_screening_press);
        	popupWindow.showAsDropDown(parent, 0, 6);
        }
	}
    
	private void selectTab(int tab_postion) {
	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (needUpdate) {

        	// The request code is used as the page position; instantiateItem returns the page at
        	// that position, which is cast to FragmentVodList.
        	FragmentVodList vodList = (FragmentVodList)adapter.instantiateItem(viewPager, requestCode);

            vodList.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onGetEpgCloumnSuccess(EpgColumn column) {
		System.out.println(column);
		// The list is published to ForceApplication before the activity check, so it is updated
		// even if the screen is gone.
		columnList = column.getLowerColumn();
		ForceApplication.getApplication().vodColumns = columnList;
		// Nothing is built once the screen was closed before the fetch returned.
		if (getActivity() == null) {
			return;
		}
		loading.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
        clumn_bar.setVisibility(View.VISIBLE);
        setChangelView();
	}
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
		}
		
	};
}
