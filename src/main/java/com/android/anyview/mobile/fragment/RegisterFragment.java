package com.android.anyview.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.SelectCountryActivity;
import com.android.anyview.mobile.widget.WaitProgressDialog;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.request.LoginRequest;
import com.drarilin.lib.request.RegisterRequest;

import java.util.Set;

public class RegisterFragment extends Fragment implements
		RegisterRequest.OnRegisterListener, View.OnFocusChangeListener, LoginRequest.OnLoginListener {

	/**
	 * Request code for the country picker; onActivityResult only acts on this code.
	 */
	private static final int LOGIN_GET_COUNTRY_CODE = 102;
	private LinearLayout btnSelectCountry;
	private TextView countryName;
	private EditText editEmail;
	private EditText editCountryCode;
	private EditText editPhone;
	private EditText editPassword;
	private EditText editRePassword;
	private Button btnRegister;
	/**
	 * Created non-cancelable in initDialog; only the registration callbacks close it.
	 */
	WaitProgressDialog dialog;

	public static RegisterFragment getInstance() {
		return new RegisterFragment();
	}

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container,
				false);
		this.btnSelectCountry = (LinearLayout) rootView
				.findViewById(R.id.register_btn_select_country);
		this.countryName = (TextView) rootView
				.findViewById(R.id.register_txt_country_name);
		this.editEmail = (EditText) rootView
				.findViewById(R.id.register_edit_email);
		this.editCountryCode = (EditText) rootView
				.findViewById(R.id.register_edit_country_code);
		this.editPhone = (EditText) rootView.findViewById(R.id.register_edit_phone);
		this.editPassword = (EditText) rootView
				.findViewById(R.id.register_edit_password);
		this.editRePassword = (EditText) rootView
				.findViewById(R.id.register_edit_repassword);
		this.btnRegister = (Button) rootView
				.findViewById(R.id.register_btn_register);
		this.editCountryCode.setHintTextColor(Color.LTGRAY);
		this.editPhone.setHintTextColor(Color.LTGRAY);
		this.editEmail.setHintTextColor(Color.LTGRAY);
		this.editPassword.setHintTextColor(Color.LTGRAY);
		this.editRePassword.setHintTextColor(Color.LTGRAY);

		initDialog();
		this.btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compared as exact strings, so "abc123 " and "abc123" differ; on a match the
				// request carries the phone, the repeated password and the email.
				if (editPassword.getText().toString()
						.equals(editRePassword.getText().toString())) {
					dialog.show();
					RegisterRequest regRequest = new RegisterRequest(editPhone
							.getText().toString(), editRePassword.getText()
							.toString(), editEmail.getText().toString());
					regRequest.setOnRegisterListener(RegisterFragment.this);
					regRequest.startRequest();
				} else {
					// On mismatch the repeat field is cleared and its hint turns red;
					// onFocusChange restores the normal hint.
					editRePassword.setText("");
					editRePassword.setHintTextColor(Color.RED);
					editRePassword.setHint(getResources().getString(
							R.string.txt_pw_no_accept));
				}

			}
		});
		this.editPhone.setOnFocusChangeListener(this);
		this.editPassword.setOnFocusChangeListener(this);
		this.editRePassword.setOnFocusChangeListener(this);
		//监听
		editPhone.addTextChangedListener(getVerCodeWatcher);
		editPassword.addTextChangedListener(getVerCodeWatcher);
		editRePassword.addTextChangedListener(getVerCodeWatcher);
		editEmail.addTextChangedListener(getVerCodeWatcher);
		
		// The field starts with a default code until the picker returns one.
		editCountryCode.setText("86");
		btnSelectCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCountryActivity.class);
				// Started from the fragment rather than the activity, so the result comes back to
				// this fragment's onActivityResult.
				RegisterFragment.this.startActivityForResult(intent,
						LOGIN_GET_COUNTRY_CODE);
			}
		});

		return rootView;
	}

	public void initDialog() {
		dialog = new WaitProgressDialog(getActivity(), getResources()
				.getString(R.string.bund_wait));
		dialog.setCancelable(false);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unrelated result leaves both fields unchanged.
		if (requestCode == LOGIN_GET_COUNTRY_CODE
				&& resultCode == Activity.RESULT_OK) {
			editCountryCode.setText(data.getStringExtra("CountryCode"));
			countryName.setText(data.getStringExtra("CountryName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	@Override
	public void onRegisterSuccess() {
		Toast.makeText(getActivity(),
				getResources().getString(
						R.string.txt_register_success), Toast.LENGTH_LONG)
				.show();

		// Login reuses the typed phone and the first password field, which matched the repeat
		// field when the request was sent.
		LoginRequest login = new LoginRequest(editPhone.getText()
				.toString(), editPassword.getText().toString());
		login.setOnLoginListener(this);
		login.startRequest();
		
		SharedPreferences preferences = getActivity().getSharedPreferences("UesrInfo",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", editPhone.getText().toString());
		editor.putString("password", editPassword.getText().toString());
		// Both flags are forced true, matching LoginFragment's rule that auto-login implies
		// remember.
		editor.putBoolean("remberPwd", true);
		editor.putBoolean("autoLogin", true);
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
	}

	@Override
	public void onRegisterFailed(String reason) {
		dialog.cancel();
		// reason must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise. Only code 3 is handled, clearing the phone field with a red hint; other codes
		// only close the dialog.
		int result = Integer.parseInt(reason);
		switch (result) {
		case 3:
			editPhone.setText("");
			editPhone.setHintTextColor(Color.RED);
			editPhone.setHint(getResources().getString(
					R.string.txt_phone_has_been_register));
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus acts; it resets the hint text and grey color for the phone and both
		// password fields, undoing the red hints set by a mismatch or by code 3.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.register_edit_phone:
				editPhone.setHint(getResources().getString(R.string.txt_phone));
				editPhone.setHintTextColor(Color.LTGRAY);
				break;
			case R.id.register_edit_password:
				editPassword.setHint(getResources().getString(R.string.txt_pwd));
				editPassword.setHintTextColor(Color.LTGRAY);
				break;
			case R.id.register_edit_repassword:
				editRePassword.setHint(getResources().getString(
						R.string.txt_pwd_again));
				editRePassword.setHintTextColor(Color.LTGRAY);
				break;
			}
		}
	}	
  
	TextWatcher getVerCodeWatcher = new TextWatcher() {  
         
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {}  
          
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
          
        @Override  
		public void afterTextChanged(Editable arg0) {

			// Example: phone 5, password 6, repeat 6 and email 4 characters enable the button; one
			// character fewer in any field disables it.
			if (editPhone.length() >= 5
					&& editPassword.length() >= 6
					&& editRePassword.length() >= 6
					&& editEmail.length() >= 4) {
				btnRegister.setBackgroundResource(R.drawable.login_btn);
				btnRegister.setEnabled(true);
		
			} else {
				btnRegister.setBackgroundResource(R.drawable.login_btn_unable);
				btnRegister.setEnabled(false);
			}
		}
    }; 

	@Override
	public void onLoginSuccess() {
		// After a successful follow-up login the activity finishes with RESULT_OK; a failed login
		// leaves this screen open.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void onLoginFailed(int result) {
		
	}
}
