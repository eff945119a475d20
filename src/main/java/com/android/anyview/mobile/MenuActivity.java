/*
 * Entry screen that hands off at once: within onCreate it starts MainActivity, optionally the
 * full-screen player for a channel sent by a notification, then UpgradeService, and finishes
 * itself. The button handlers open MainActivity or launch two other installed apps by package
 * name.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.android.anyview.mobile.utils.Tools;
import com.drarilin.lib.entity.Channel;

public class MenuActivity extends Activity implements View.OnClickListener {
	private ImageButton anyTV;
	private ImageButton btn_call;
	private ImageButton btn_home;
	private PackageManager packageManager ;

	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_menu);
		
		// Kept in a field for the launch lookups in onClick.
		packageManager = this.getPackageManager();
		initView();

		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, MainActivity.class);
		startActivity(intent);
		
		 // When opened with where = "NotificationReceiver", the channel extra goes to full-screen
		 // VideoPlayerActivity, started after MainActivity so that the player is on top.
		 final String where = getIntent().getStringExtra("where");
		 if (where!=null&& where.equals("NotificationReceiver")) {
				// 点击广播，启动全屏播放
				Channel channel = (Channel) getIntent().getSerializableExtra("channel");
				intent = new Intent(this, VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel", channel);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		// A started service runs independently of this activity, so it keeps going after the
		// finish below.
		Intent intentService = new Intent(this, UpgradeService.class);
		startService(intentService);
		finish();
	}

	public void initView() {
		anyTV = (ImageButton) findViewById(R.id.btn_tv);
		anyTV.setOnClickListener(this);
		btn_call = (ImageButton) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		versionName = (TextView) findViewById(R.id.version_name);
		versionName.setText("Version:" + Tools.getVerName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tv:
			Intent intent = new Intent();
			intent.setClass(MenuActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing here means back from MainActivity does not return to this screen.
			finish();
			break;
		case R.id.btn_call:
			try{  
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher entry; the resulting exception from startActivity is caught and
				// printed, so the tap does nothing.
				Intent intentcall =packageManager.getLaunchIntentForPackage("com.anyview.voip");
				startActivity(intentcall);   
				}   
				catch(Exception e) {    
					e.printStackTrace();   
				}   

			break;
		case R.id.btn_home:

			try{  
				// Same pattern for the second external app package.
				Intent intentcall =packageManager.getLaunchIntentForPackage("com.jerome.iCloudLive");
				startActivity(intentcall);   
				}   
				catch(Exception e) {    
					e.printStackTrace();   
				}   

			break;
		default:
			break;
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
