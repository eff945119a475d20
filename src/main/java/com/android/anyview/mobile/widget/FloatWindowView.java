/*
 * Inflates the progress layout into a LinearLayout, records the size of its numberbar5 text view
 * in static fields, and handles taps on the vieww container. A tap calls
 * MyWindowManager.removeWindow and then shows a custom toast built from the toast_bg layout with
 * the hidelupdate string as its text.
 */
package com.android.anyview.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.utils.MyWindowManager;

/**
 * 浮窗显示下载
 *
 * 功能描述	增加APP下载的提醒
 **/
public class FloatWindowView extends LinearLayout implements View.OnClickListener {
	public static int viewWidth;

	public static int viewHeight;
	Context context;
	
	public WindowManager windowManager;

	RelativeLayout view_w;
	
	TextView bnp;

	public FloatWindowView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.progress, this);
		view_w = (RelativeLayout) findViewById(R.id.vieww);
		view_w.setOnClickListener(this);

		bnp = (TextView) findViewById(R.id.numberbar5);
		// viewWidth and viewHeight are static, so each new instance overwrites them for every
		// reader; they are read from layout params, so they may hold the MATCH_PARENT or
		// WRAP_CONTENT constants rather than pixel sizes.
		viewWidth = bnp.getLayoutParams().width;
		viewHeight = bnp.getLayoutParams().height;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vieww:
				MyWindowManager.removeWindow(context);
				 View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_bg, null); 
	             Toast toast = new Toast(context); 
	             toast.setView(toastRoot); 
	             TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo); 
	             tv.setText(this.getResources().getString(R.string.hidelupdate));
	             // The toast is centred and then moved 200 pixels down by the y offset.
	             toast.setGravity(Gravity.CENTER, 0, 200); 
	             toast.show(); 
				break;
			default:
				break;
		}
		

	}

}
