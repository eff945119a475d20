package com.drarilin.lib.parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Duration of the current VOD channel in milliseconds: the timesize attribute of <channel>, 0 when
 * absent (live channels).
 */
public class VodTimeParser {

	public long parse(InputStream is) throws Exception {
		long time = 0;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("channel")) {
				String timesize = parser.getAttributeValue(null, "timesize");
				if (timesize != null) {
					time = Long.parseLong(timesize);
				}
			}
			eventType = parser.next();
		}
		return time;
	}
}
