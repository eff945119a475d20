/*
 * Reads one P2PInfo from XML. The download size comes from a datainfo element's begin and end
 * attributes, and the cmsinfo value comes from a channel element's attribute.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.P2PInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class P2PInfoParser {
	
	public P2PInfo parse(InputStream is) throws Exception {
		P2PInfo info = null;
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8"); 
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				info = new P2PInfo();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("datainfo")) {
					// Both attributes must be decimal integers, or parseInt throws
					// NumberFormatException. For example, begin 100 and end 400 give a size of
					// 300. A later datainfo overwrites the size.
					int begin = Integer.parseInt(parser.getAttributeValue(null, "begin"));
					int end = Integer.parseInt(parser.getAttributeValue(null, "end"));
					int size = end - begin;
					info.setDown_size(size);
				} 
				if (parser.getName().equals("channel")) {
					info.setCmsinfo(parser.getAttributeValue(null, "cmsinfo"));
				}
				break;
			}
			eventType = parser.next();
		}
		return info;
	}
}
