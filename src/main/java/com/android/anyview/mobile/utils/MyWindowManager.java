package com.android.anyview.mobile.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.widget.FloatWindowView;

/**
 * The floating download-progress window of UpgradeService. At most one is shown at a time.
 */
public class MyWindowManager {

	private static FloatWindowView floatWindow;

	/**
	 * Shows the window unless it is already shown. It is a system alert window because a Service
	 * owns it.
	 */
	public static void createWindow(Context context) {
		if (floatWindow != null) {
			return;
		}
		floatWindow = new FloatWindowView(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER;
		params.width = FloatWindowView.viewWidth;
		params.height = FloatWindowView.viewHeight;
		floatWindow.windowManager.addView(floatWindow, params);
	}

	/**
	 * Writes the percentage into the shown window; does nothing while none is shown.
	 */
	public static void updateUI(Context context, int percent) {
		if (floatWindow != null) {
			TextView progress = (TextView) floatWindow.findViewById(R.id.numberbar5);
			progress.setText(percent + "%");
		}
	}

	public static void removeWindow(Context context) {
		if (floatWindow != null) {
			floatWindow.windowManager.removeView(floatWindow);
			floatWindow = null;
		}
	}
}
