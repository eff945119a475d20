/*
 * Splash screen that picks login credentials, registers the push alias and tags, checks the
 * network, then chains two requests before opening the main menu. With saved auto-login it uses
 * the stored username and password, otherwise a guest account; the chosen name goes onto the
 * shared application object and into its channel tag set. With no network, a blocking dialog
 * either closes the app or opens system settings. Otherwise a login request runs, its success
 * starts the EPG column request, and that success opens MenuActivity and finishes this screen. A
 * delayed task initialises the ForceTV client and records the time zone and country on the
 * application object.
 */
package com.android.anyview.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.drarilin.android.ForceTV;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.request.EpgCloumnRequest;
import com.drarilin.lib.request.LoginRequest;
import com.drarilin.lib.tools.Tools;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 
 * @ClassName: StartActivity
 * @Description: THIS CLASS IS Start Activity
 */
public class StartActivity extends InstrumentedActivity implements
		LoginRequest.OnLoginListener, EpgCloumnRequest.OnGetEpgCloumnListener {
	ForceApplication config;
	SharedPreferences preferences;

	/**
	 * Posted with a one-second delay from onCreate on a Handler made on the main thread, so it
	 * runs there after the login flow has already started.
	 */
	Runnable initClientTask = new Runnable() {

		@Override
		public void run() {
			ForceTV.initForceClient();
			StartActivity.this.init();
		}
	};

	/**
	 * 进行初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		config = ForceApplication.getApplication();
		preferences = getSharedPreferences("UesrInfo", MODE_PRIVATE);
		Handler handler = new Handler();

		// Handler延时初始化ForceTV客户端
		handler.postDelayed(initClientTask, 1000);
		// Stored credentials are used only when auto-login was saved; a missing key then yields an
		// empty string, not the guest values.
		boolean flag = preferences.getBoolean("autoLogin", false);
		String username = "guest";
		String password = "123456";
		if (flag) {
			username = preferences.getString("username", "");
			password = preferences.getString("password", "");
		}
		config.uname = username;
		config.pwd = password;
		// The username joins the shared tag set before being sent to JPush with the alias; the
		// callback only logs the result code.
		ForceApplication.myChannels.add(config.uname);
		JPushInterface.setAliasAndTags(this, config.uname,
				ForceApplication.myChannels, new TagAliasCallback() {

					@Override
					public void gotResult(int code, String arg1, Set<String> arg2) {
						Log.i("JPush", "Jpush status: " + code);
					}
				});

		// Tools.checkGPRSState returns a state string; "unavailable" and "GPRS" are the two values
		// this screen reacts to, and any other value goes straight to login.
		String networkState = Tools.checkGPRSState(this);// 获取网络状态
		if (networkState.equals("unavailable")) {// 无网络

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.network));
			builder.setNegativeButton(getString(R.string.updatecancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							StartActivity.this.finish();
						}
					});
			builder.setPositiveButton(getString(R.string.set),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent;
							// Above HONEYCOMB_MR2 the general settings screen opens, older
							// releases get the wireless settings screen; either way this activity
							// then finishes.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
								intent = new Intent(
										Settings.ACTION_SETTINGS);
							} else {
								intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
							}
							startActivity(intent);
							StartActivity.this.finish();
						}
					});

			AlertDialog dialog = builder.create();
			// The system alert type needs the overlay permission, which a newer platform may
			// withhold; without it the dialog stays an ordinary window of this activity.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			// Not cancelable, so the user has to pick one of the two buttons, and each button
			// finishes the activity.
			dialog.setCancelable(false);
			dialog.show();

		} else {
			if (networkState.equals("GPRS")) {// 移动网络下提示使用wifi
				Toast.makeText(this, "建议wifi下使用", Toast.LENGTH_LONG).show();
			}

			// A network error only shows a toast; success and failure codes go to the listener set
			// below.
			LoginRequest login = new LoginRequest(username, password) {
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					error.printStackTrace();
					Toast.makeText(
							StartActivity.this,
							StartActivity.this.getResources().getString(
									R.string.net_exception), Toast.LENGTH_LONG)
							.show();
				}
			};
			login.setOnLoginListener(this);
			login.startRequest();

		}
	}

	@Override
	public void onLoginSuccess() {
		Log.e("mv", "onLoginSuccess");
		EpgCloumnRequest ch = new EpgCloumnRequest("vodstbmp");
		ch.setOnGetEpgCloumnListener(this);
		ch.startRequest();

	}

	@Override
	public void onLoginFailed(int retcode) {
		// 登录失败码为5时改用游客账号登录
		if (retcode == 5) {
			String username = "guest";
			String password = "123456";
			LoginRequest login1 = new LoginRequest(username, password) {

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					Toast.makeText(
							StartActivity.this,
							StartActivity.this.getResources().getString(
									R.string.net_exception), Toast.LENGTH_LONG)
							.show();
				}
			};
			login1.setOnLoginListener(this);
			login1.startRequest();
		}
	}

	@Override
	public void onGetEpgCloumnSuccess(EpgColumn channelType) {
		Log.e("mv", "onGetEpgCloumnSuccess");
		String where = this.getIntent().getStringExtra("where");
		Channel channel = (Channel) this.getIntent().getSerializableExtra(
				"channel");

		// The where and channel extras are forwarded only for a launch from NotificationReceiver,
		// so MenuActivity receives the channel the notification carried.
		Intent intent = new Intent(this, MenuActivity.class);

		if (where != null && where.equals("NotificationReceiver")) {
			Bundle b = new Bundle();
			b.putString("where", "NotificationReceiver");
			b.putSerializable("channel", channel);
			intent.putExtras(b);
		}

		startActivity(intent);
		// Finished so the splash screen is not left on the back stack behind the menu.
		this.finish();

	}

	private void init() {

		TimeZone tz = TimeZone.getDefault();
		// The first argument false asks for the short standard-time name of the default zone, not
		// its daylight-time name.
		config.zone = tz.getDisplayName(false, TimeZone.SHORT);
		Log.e("mv", "zone=====" + config.zone);

		config.area = Locale.getDefault().getCountry();
		Log.e("mv", "area=====" + config.area);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told of each resume and each pause of this activity.
		JPushInterface.onResume(StartActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(StartActivity.this);
	}

}
