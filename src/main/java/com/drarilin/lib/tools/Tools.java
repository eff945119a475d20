/*
 * Sorts the device's current connectivity into GPRS, WIFI or unavailable using the
 * ConnectivityManager from the given context. Each call stores that manager in a public static
 * field before checking.
 */
package com.drarilin.lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {
	/**
	 * Overwritten on every checkGPRSState call, so it holds the manager from the latest call.
	 */
	public static ConnectivityManager manager;

	public static String checkGPRSState(Context mContext) {
		manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean availableNetwork_flag = false;
		// With no active network the answer is unavailable before any type is checked.
		if (manager.getActiveNetworkInfo() != null) {
			availableNetwork_flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (availableNetwork_flag) {
			// GPRS only while mobile data is the active network, not merely connected beside Wi-Fi
			if (manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
				NetworkInfo.State mobileStatus = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState();
				// When mobile is the active network but is neither connected nor connecting,
				// control falls through to the Wi-Fi check below.
				if (mobileStatus == NetworkInfo.State.CONNECTED
						|| mobileStatus == NetworkInfo.State.CONNECTING) {
					return "GPRS";
				}
			}
			// devices without Wi-Fi hardware report no Wi-Fi network info
			NetworkInfo wifiInfo = manager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			if (wifiInfo == null) {
				return "unavailable";
			}
			NetworkInfo.State wifiStatus = wifiInfo.getState();
			// Connecting counts as usable, as on the mobile branch; any other Wi-Fi state gives
			// unavailable.
			if (wifiStatus == NetworkInfo.State.CONNECTED
					|| wifiStatus == NetworkInfo.State.CONNECTING) {
				return "WIFI";
			} else {
				return "unavailable";
			}
		} else {
			return "unavailable";
		}
	}
}
