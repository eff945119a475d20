package com.android.anyview.mobile.utils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

import java.util.Locale;

/**
 * libVLC access and time formatting for the player.
 */
public class VlcUtil {

	/** The shared LibVLC instance. */
	public static LibVLC getLibVlcInstance() throws LibVlcException {
		return LibVLC.getInstance();
	}

	/**
	 * Formats a time in ms as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05",
	 * 3725000 gives "1:02:05".
	 */
	public static String millisToString(long millis) {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds / 60) % 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
