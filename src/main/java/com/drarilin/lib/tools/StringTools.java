package com.drarilin.lib.tools;

/**
 * Padding as commons-lang StringUtils does it: null stays null, a string already of the size or
 * longer is returned unchanged, an empty pad counts as a space.
 */
public class StringTools {

	public static String leftPad(String str, int size, String padStr) {
		if (str == null) {
			return null;
		}
		return padding(size - str.length(), padStr) + str;
	}

	public static String rightPad(String str, int size, String padStr) {
		if (str == null) {
			return null;
		}
		return str + padding(size - str.length(), padStr);
	}

	// pads characters taken cyclically from padStr, "" when pads <= 0
	private static String padding(int pads, String padStr) {
		if (padStr == null || padStr.length() == 0) {
			padStr = " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pads; i++) {
			sb.append(padStr.charAt(i % padStr.length()));
		}
		return sb.toString();
	}
}
