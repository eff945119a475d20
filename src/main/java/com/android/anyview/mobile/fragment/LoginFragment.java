package com.android.anyview.mobile.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.widget.WaitProgressDialog;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.request.LoginRequest;

import java.util.Set;

public class LoginFragment extends Fragment implements
		LoginRequest.OnLoginListener, CompoundButton.OnCheckedChangeListener {

	private EditText editPhone;
	private EditText editPassword;
	private CheckBox cbRememberPwd;
	private CheckBox cbAutoLogin;
	private Button btnLogin;
	WaitProgressDialog dialog;
	SharedPreferences preferences;

	public static LoginFragment getInstance() {
		return new LoginFragment();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_login, container,
				false);
		this.preferences = this.getActivity().getSharedPreferences("UesrInfo",Activity.MODE_PRIVATE);
		editPhone = (EditText) rootView.findViewById(R.id.login_edit_phone);
		editPassword = (EditText) rootView.findViewById(R.id.login_edit_password);

		btnLogin = (Button) rootView.findViewById(R.id.login_btn_login);
		cbRememberPwd = (CheckBox) rootView
				.findViewById(R.id.login_check_rememberpwd);
		cbAutoLogin = (CheckBox) rootView
				.findViewById(R.id.login_check_autologin);
		initDialog();
		// Read with default false, while the checkbox below defaults to true: on a first run the
		// box shows checked but no fields are prefilled.
		boolean remember = preferences.getBoolean("remberPwd", false);
		// Listeners are attached before restoring the boxes, so restoring runs onCheckedChanged; a
		// stored auto-login of true checks the remember box even if remember was stored false.
		cbRememberPwd.setOnCheckedChangeListener(this);
		cbAutoLogin.setOnCheckedChangeListener(this);
		cbRememberPwd.setChecked(preferences.getBoolean("remberPwd", true));
		cbAutoLogin.setChecked(preferences.getBoolean("autoLogin", true));
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so it stays until onLoginSuccess or onLoginFailed
				// closes it.
				dialog.show();
				LoginRequest login = new LoginRequest(editPhone.getText()
						.toString(), editPassword.getText().toString());
				login.setOnLoginListener(LoginFragment.this);
				login.startRequest();
			}
		});
		
		//监听
		editPhone.addTextChangedListener(loginWatcher);
		// The watcher is attached before the fields are prefilled, so restored credentials also
		// enable the login button.
		editPassword.addTextChangedListener(loginWatcher);

		// Credentials are prefilled only when remember was stored true and the stored name is not
		// guest.
		if(remember && !preferences.getString("username", "").equals("guest")){
			editPhone.setText(preferences.getString("username", ""));
			editPassword.setText(preferences.getString("password", ""));
		}

		return rootView;
	}

	public void initDialog() {
		dialog = new WaitProgressDialog(getActivity(), getResources()
				.getString(R.string.bund_wait));
		dialog.setCancelable(false);
	}
	

	@Override
	public void onLoginSuccess() {
		// Raising these flags makes each screen rebuild; FragmentVods checks isVodNeedUpade in
		// onCreateView.
		AnyApplication.getApplication().isHotNeedUpade = true;
		AnyApplication.getApplication().isVodNeedUpade = true;
		AnyApplication.getApplication().isLiveNeedUpade = true;
		AnyApplication.getApplication().isRecordNeedUpade = true;
		SharedPreferences.Editor editor = preferences.edit();
	
			
		editor.putBoolean("remberPwd", cbRememberPwd.isChecked());
			
		editor.putBoolean("autoLogin", cbAutoLogin.isChecked());
			
		editor.putString("username", editPhone.getText().toString());
		// The password is kept only when the user asks to remember it, as auto-login does too.
		if (cbRememberPwd.isChecked()) {
			editor.putString("password", editPassword.getText().toString());
		} else {
			editor.remove("password");
		}
			
		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
		//增加极光设置Alis
		if(ForceApplication.myChannels!=null){
			ForceApplication.myChannels.clear();
		}
			
		ForceApplication.myChannels.add(editPhone.getText().toString());
		JPushInterface.setAliasAndTags(this.getActivity(),
				editPhone.getText().toString(),ForceApplication.myChannels,new TagAliasCallback() {
			
					@Override
					public void gotResult(int code, String arg1, Set<String> arg2) {
						Log.i("JPush", "Jpush status: " + code);
					}
		});
		dialog.cancel();
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();

	}

	@Override
	public void onLoginFailed(int result) {
		dialog.cancel();
		// Codes 5, 4 and 6 each get their own message; any other code only closes the dialog.
		if (result == 5) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.txt_pwd_error), Toast.LENGTH_LONG).show();
		}else if (result == 4) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.txt_username_esxit), Toast.LENGTH_LONG).show();
		}else if (result == 6) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.txt_user_stop), Toast.LENGTH_LONG).show();
		}

	}
	TextWatcher loginWatcher = new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {}  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
              
            @Override
			public void afterTextChanged(Editable arg0) {

				// Example: a 5-character phone and a 6-character password enable the button;
				// deleting one password character disables it again.
				if (editPhone.length() >= 5
						&& editPassword.length() >= 6) {
					btnLogin.setBackgroundResource(R.drawable.login_btn);
					btnLogin.setEnabled(true);
			
				} else {
					btnLogin.setBackgroundResource(R.drawable.login_btn_unable);
					btnLogin.setEnabled(false);
				}
			}  
        };

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps auto-login implying remember: unchecking remember clears auto-login, and checking
		// auto-login checks remember. Each setChecked re-enters this method, but the nested call
		// changes nothing further.
		if (buttonView == cbRememberPwd) {
			if (!isChecked) {
				cbAutoLogin.setChecked(false);
			}
		} else if (buttonView == cbAutoLogin) {
			if (isChecked) {
				cbRememberPwd.setChecked(true);
			}
		}
	}
}
