/*
 * Screen with a top bar whose spinner label toggles a full-screen drop-down popup, and whose back
 * button and the system back key both leave with a slide-out animation. The popup is built once in
 * onCreate, after initViews has set the inflater it needs, and the back key closes an open popup
 * before it closes the screen.
 */
package com.android.anyview.mobile;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HistoryActivity extends Activity {

	private PopupWindow popupWindow;
	private RelativeLayout topBar;
	private TextView spinner;
	private ImageButton btnBack;
	LayoutInflater inflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initViews();
		initPopWindow();
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		topBar = (RelativeLayout) findViewById(R.id.record_top_bar);
		btnBack = (ImageButton) findViewById(R.id.record_btn_back);
		spinner = (TextView) findViewById(R.id.record_spinner);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				HistoryActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});

		spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showPop(topBar);
				}
			}
		});
	}

	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.activity_history_popup, null);
		popupWindow = new PopupWindow(popView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A transparent drawable is set so the popup has a background, which outside-touch
		// dismissal relies on.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}

	public void showPop(View parent) {
		// Focus is enabled each time it is shown, so the open popup receives key events such as
		// back.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
	}

	@Override
	public void onBackPressed() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			finish();
			HistoryActivity.this.overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
