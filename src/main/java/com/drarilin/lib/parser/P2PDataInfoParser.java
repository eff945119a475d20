package com.drarilin.lib.parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Bytes the local P2P service holds for the current channel: end - begin of <datainfo>, 0 when
 * the element or its attributes are absent.
 */
public class P2PDataInfoParser {

	public int parse(InputStream is) throws Exception {
		int size = 0;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("datainfo")) {
				String begin = parser.getAttributeValue(null, "begin");
				String end = parser.getAttributeValue(null, "end");
				if (begin != null && end != null) {
					size = Integer.parseInt(end) - Integer.parseInt(begin);
				}
			}
			eventType = parser.next();
		}
		return size;
	}
}
