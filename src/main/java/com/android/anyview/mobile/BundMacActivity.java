/*
 * Screen that takes a MAC address, checks its format locally, and sends it in a bind request while
 * a non-cancelable wait dialog blocks the screen. The dialog is built in initView via initDialog,
 * shown just before the request starts and cancelled in the success callback, whose result code
 * decides between finishing with RESULT_OK and showing a message.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.anyview.mobile.widget.WaitProgressDialog;
import com.drarilin.lib.request.BundMacRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BundMacActivity extends Activity implements View.OnClickListener, BundMacRequest.OnBundMacListener {
	private Button btnBund;
	private EditText edtMac;
	WaitProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bund_mac);
		initView();
	}

	public void initView() {
		btnBund = (Button) findViewById(R.id.bund_mac_btn_bund);
		edtMac = (EditText) findViewById(R.id.bund_mac_edit);
		btnBund.setOnClickListener(this);
		findViewById(R.id.bund_mac_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BundMacActivity.this.finish();
			}
		});
		initDialog();
	}
	
	public void initDialog() {
		dialog = new WaitProgressDialog(this, getResources().getString(
				R.string.bund_wait));
		dialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Text that fails the format check never reaches the network; the address is lower-cased
		// before sending, so "AA:BB:..." and "aa:bb:..." produce the same request.
		if (checkMac(edtMac.getText().toString())) {
			dialog.show();
			BundMacRequest bundMac = new BundMacRequest(
					edtMac.getText().toString().toLowerCase());
			bundMac.setOnBundMacListener(this);
			bundMac.startRequest();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.bund_mac_forma_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Accepts six pairs of hex digits joined by "/", whitespace or ":", and separators may be
	 * mixed: "aa:bb:cc:dd:ee:ff" and "AA/bb cc:dd:ee:ff" match, while "aabbccddeeff" does not.
	 */
	public boolean checkMac(String mac) {
		Pattern pattern = Pattern.compile(
				"^([0-9a-fA-F]{2})(([/\\s:][0-9a-fA-F]{2}){5})$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(mac);
		return matcher.matches();
	}

	@Override
	public void onBundMacSuccess(String result) {
		dialog.cancel();
		// Any code other than "1", "2" or "3" only dismisses the dialog and leaves the screen
		// open.
		if (result.equals("1")) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (result.equals("2")) {
			Toast.makeText(this,
					getResources().getString(R.string.bund_is_bund_mac),
					Toast.LENGTH_LONG).show();
		} else if (result.equals("3")) {
			Toast.makeText(this,
					getResources().getString(R.string.bund_mac_hasbeen_bund),
					Toast.LENGTH_LONG).show();
		}
	}
}
