/*
 * Recharge screen: the user enters a card number, which is sent in a recharge request, and the
 * callback's result code decides between finishing with RESULT_OK and showing a message. The
 * on-screen back button and the system back key both finish with the same slide animation.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drarilin.lib.request.RechargeRequest;

public class PayCardActivity extends Activity implements RechargeRequest.OnRechargeListener{
	private ImageButton btnBack;
	private EditText payCard;
	private Button btnRecharge;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_card);
		initViews();
	}

	private void initViews() {
		btnBack = (ImageButton) findViewById(R.id.pay_card_btn_back);
		payCard = (EditText) findViewById(R.id.pay_card_edit);
		btnRecharge = (Button) findViewById(R.id.pay_card_btn_recharge);
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; the text is sent untrimmed, so spaces alone
				// pass this check.
				if(payCard.getText().toString().length() > 0){
					RechargeRequest recharge = new RechargeRequest(payCard.getText().toString());
					recharge.setOnRechargeListener(PayCardActivity.this);
					recharge.startRequest();
				}else{
					Toast.makeText(
							PayCardActivity.this,
							PayCardActivity.this
							.getResources()
							.getString(R.string.no_cardid), Toast.LENGTH_LONG).show();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				PayCardActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Overridden so the system back key uses the same slide-out transition as the on-screen
		// back button.
		finish();
		PayCardActivity.this.overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onGetRechargeInfo(String result) {
		// Codes "1", "2" and "4" have handling; any other value, including "3", gives no feedback
		// and leaves the screen open.
		if (result.equals("1")) {
			Toast.makeText(
					this,
					getResources().getString(R.string.recharge_success),
					Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
			this.finish();
		} else if (result.equals("2")) {
			Toast.makeText(this,
					getResources().getString(R.string.cardid_not_exit),
					Toast.LENGTH_LONG).show();
		} else if (result.equals("4")) {
			Toast.makeText(this,
					getResources().getString(R.string.recharge_failed),
					Toast.LENGTH_LONG).show();
		}
	}
}
