package com.android.anyview.mobile.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class BaseTools {

	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowsHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
