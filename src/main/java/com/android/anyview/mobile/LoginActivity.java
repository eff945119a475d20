package com.android.anyview.mobile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.android.anyview.mobile.adapter.LoginPagerAdapter;

/**
 * The login and register pages under their tab titles. The pages set RESULT_OK and finish on
 * success; results of their own requests reach them through the fragment manager.
 */
public class LoginActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewPager pager = (ViewPager) findViewById(R.id.login_pager);
		pager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.login_tab_layout);
		tabLayout.setupWithViewPager(pager);
	}
}
