package com.android.anyview.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drarilin.lib.entity.Channel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small static helpers of the app screens.
 */
public class Tools {

	/** Shortest time in ms between two accepted clicks. */
	private static final long CLICK_INTERVAL = 800;

	private static long lastClickTime = 0;

	/**
	 * The manifest's versionName; "" if the package cannot be read.
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Whole days from start to end. The server sends "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; only
	 * the date part is read, so "2015-03-01 23:00:00" to "2015-03-03" gives 2.
	 */
	public static int daysBetween2(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long from = format.parse(start).getTime();
		long to = format.parse(end).getTime();
		return (int) ((to - from) / (24L * 60 * 60 * 1000));
	}

	/**
	 * True when the click may proceed: the first click, or one at least CLICK_INTERVAL after the
	 * last accepted click. False for a too-fast repeat.
	 */
	public static boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		if (lastClickTime != 0 && time - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEpgListEmpty(List<Channel> channels) {
		return channels == null || channels.size() == 0;
	}
}
