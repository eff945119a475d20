/*
 * Shows the account screen, which switches between a member layout and a guest layout depending on
 * whether the login user name is exactly "guest". For a member, it inflates the account layout and
 * wires buttons to the package, purchase, recharge and box-binding screens. It then requests
 * member info; the reply fills in the balance, tickets, voip figures and remaining days, and
 * toggles the MAC-binding section. Logging out turns off auto login and logs in as guest; the
 * login callback marks cached content for refresh, rebuilds this view, resets push alias and tags
 * to guest, and restarts MainActivity.
 */
package com.android.anyview.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.BundMacActivity;
import com.android.anyview.mobile.BuyPackageActivity;
import com.android.anyview.mobile.LoginActivity;
import com.android.anyview.mobile.MainActivity;
import com.android.anyview.mobile.MyPackageActivity;
import com.android.anyview.mobile.PayCardActivity;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.utils.Tools;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.request.LoginRequest;
import com.drarilin.lib.request.MemberInfoRequest;

import java.text.ParseException;
import java.util.Set;

@SuppressLint( { "InflateParams", "CommitPrefEdits" })
public class FragmentAccount extends Fragment implements
		MemberInfoRequest.OnGetMemberInfoListener, LoginRequest.OnLoginListener {

	// Set in onCreateView; getViews reads loginInfo from it, so getViews can only run after
	// onCreateView.
	private AnyApplication application;
	// Kept so getViews can inflate again later from onLoginSuccess, outside onCreateView.
	private LayoutInflater inflater;
	private ViewGroup rootView;
	private RelativeLayout accountLayout;
	private Button btnRecharge;
	private TextView nickName;
	private TextView balance;
	private TextView movieTickets;
	private TextView voips;
	private TextView movieTicketRemind;
	private TextView voipsRemind;
	private LinearLayout btnPackage;
	private LinearLayout btnProduct;
	private LinearLayout btnExitLogin;
	//绑定盒子
	private LinearLayout layoutBundMac;
	//显示盒子
	private LinearLayout showMac;
	// 显示MAC地址
	private TextView mac;
	
	private Button btnBundMac;
	
	private RelativeLayout noLoginLayout;
	private Button btnLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		
		application = (AnyApplication) getActivity().getApplicationContext();

		// A plain FrameLayout is used as a stable container, so getViews can swap its single child
		// when the login state changes without replacing the view handed to the fragment manager.
		rootView = new FrameLayout(getActivity());
		getViews(rootView);
		return rootView;
	}

	// Called only on the member path, after the account layout is added to the root, so these
	// fields stay null while the guest layout shows. The member info request starts after this
	// method, so its callback finds the fields set.
	private void InitViews(View view) {

		btnRecharge = (Button) view.findViewById(R.id.account_btn_pay);
		nickName = (TextView) view.findViewById(R.id.nick_name);

		balance = (TextView) view.findViewById(R.id.balance);
		movieTickets = (TextView) view
				.findViewById(R.id.account_txt_movie_ticket);
		voips = (TextView) view.findViewById(R.id.account_txt_voip_remind);
		movieTicketRemind = (TextView) view
				.findViewById(R.id.account_txt_movie_time);
		voipsRemind = (TextView) view.findViewById(R.id.account_txt_voip_time);
		layoutBundMac = (LinearLayout) view.findViewById(R.id.account_layout_bundmac);
		btnPackage = (LinearLayout) view.findViewById(R.id.account_btn_myPackage);
		btnProduct = (LinearLayout) view.findViewById(R.id.account_btn_allPackage);
		btnExitLogin = (LinearLayout) view.findViewById(R.id.account_btn_exitlogin);
		btnBundMac = (Button) view.findViewById(R.id.account_btn_bundmac);
		showMac = (LinearLayout) view.findViewById(R.id.account_show_mac);
		mac = (TextView) view.findViewById(R.id.account_txt_mac);
		
		btnPackage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyPackageActivity.class);
				startActivity(intent);
				getActivity()
						.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		btnProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BuyPackageActivity.class);
				// Every screen is launched with request code 0; onActivityResult ignores the code
				// and checks only resultCode.
				startActivityForResult(intent, 0);
				getActivity()
						.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		btnRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PayCardActivity.class);
				startActivityForResult(intent, 0);
				getActivity()
						.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		btnExitLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 退出登录：关闭自动登录并以游客身份重新登录
				final SharedPreferences preferences = getActivity().getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE);
				// commit writes synchronously, so autoLogin is already false before the guest
				// login starts and before its callback restarts MainActivity.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("autoLogin", false);
				editor.commit();
				
				// The outcome arrives through onLoginSuccess or onLoginFailed on this fragment.
				LoginRequest login = new LoginRequest("guest","123456");
				login.setOnLoginListener(FragmentAccount.this);
				login.startRequest();
				
			}
		});
		
		btnBundMac.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BundMacActivity.class);
				startActivityForResult(intent,0);
				getActivity()
				.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	public void getViews(ViewGroup root) {
		if (!application.loginInfo.getUserName().equals("guest")) {
			// Inflated with attachToRoot false so the layout params come from root; old children
			// are cleared first so the root never holds both layouts.
			accountLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_account, root,false);
			root.removeAllViews();
			root.addView(accountLayout);

			InitViews(root);
			
			// The reply is handled by onGetMemberInfoSuccess, which fills the views found by
			// InitViews.
			MemberInfoRequest memberInfo = new MemberInfoRequest();
			memberInfo.setOnGetMemberInfoListener(this);
			memberInfo.startRequest();

		} else {

			noLoginLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_account_no_login, root,false);
			root.removeAllViews();
			root.addView(noLoginLayout);

			btnLogin = (Button) root.findViewById(R.id.account_btn_login);
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent,0); 
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK from any launched screen (login, purchase, recharge or binding) restarts
		// MainActivity and finishes the host; any other result leaves the screen as it is.
		if (resultCode == Activity.RESULT_OK) {
			// 签到成功
			 Toast.makeText(getActivity(),getResources().getString(R.string.txt_login_success),
						Toast.LENGTH_LONG).show();
				
			Intent intent = new Intent(getActivity(),MainActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		
	}

	@Override
	public void onGetMemberInfoSuccess(MemberInfo member) {
		// Stored on the application so other screens can read the latest member data.
		AnyApplication.getApplication().member = member;
		balance.setText(member.getBalance() + " $");
		nickName.setText(member.getMemberName());
		movieTickets.setText(member.getTicket().getQuantity() + " ticket");
		voips.setText(member.getVoip().getBalance() + " $");
		// Both day counts come from Tools.daysBetween2, using the member's current time and each
		// end time. They share one try block, so a parse failure on the ticket date also skips the
		// voip date; the remaining text views keep their previous text.
		try {
			movieTicketRemind
					.setText(Tools.daysBetween2(member.getCurrentTime(), member
							.getTicket().getEndTime())
							+ "");
			voipsRemind
					.setText(Tools.daysBetween2(member.getCurrentTime(),
							member.getVoip().getEndTime())
							+ "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		//绑定盒子布局显示
		if (member.getMac() != null) {
			layoutBundMac.setVisibility(View.GONE);
			showMac.setVisibility(View.VISIBLE);
			mac.setText(member.getMac());
		}else {
			layoutBundMac.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoginSuccess() {
		Toast.makeText(getActivity(),getResources().getString(R.string.txt_unlogin_success),
				Toast.LENGTH_LONG).show();
		// 旧的数据包缓存数据，刷新即显示旧的数据，此test用于刷新获取新的数据
		AnyApplication.getApplication().isHotNeedUpade = true;
		AnyApplication.getApplication().isVodNeedUpade = true;
		AnyApplication.getApplication().isLiveNeedUpade = true;
		AnyApplication.getApplication().isRecordNeedUpade = true;
		
		// Rebuilds the root from the loginInfo left by the guest login.
		getViews(rootView);
		
		// The push tag set is reduced to the single tag "guest" and the alias set to "guest"; the
		// callback only logs the result code and alias.
		if (ForceApplication.myChannels != null) {
			ForceApplication.myChannels.clear();
		}
		
		ForceApplication.myChannels.add("guest");
		JPushInterface.setAliasAndTags(getActivity(), "guest", ForceApplication.myChannels,
				new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						Log.i("JPush", "Jpush status: " + code);
						Log.i("JPush", "Jpush status: " + alias);
					}
				});
		
		// The main screen is restarted so the other tabs reload with their refresh flags set.
		Intent intent = new Intent(getActivity(),MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onLoginFailed(int failedType) {
		
	}
}
