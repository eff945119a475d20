/*
 * Two-tab pager for login and register: page 0 is LoginFragment and every other page is
 * RegisterFragment. Titles and page count both come from the string_array_login resource.
 */
package com.android.anyview.mobile.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.fragment.LoginFragment;
import com.android.anyview.mobile.fragment.RegisterFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Loaded when the adapter is created; its length sets the page count, so more than two entries
	 * would add further RegisterFragment pages.
	 */
	String[] loginTabName = AnyApplication.getAppResources().getStringArray(R.array.string_array_login);

	public LoginPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return LoginFragment.getInstance();
		} else {
			return RegisterFragment.getInstance();
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	public CharSequence getPageTitle(int position) {
		// Titles are upper-cased with the default locale.
		return loginTabName[position].toUpperCase();
	}

	@Override
	public int getCount() {
		return loginTabName.length;
	}

}
