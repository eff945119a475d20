/*
 * Parses reservation XML into a list of MYReservation, one per program element. Channel id, start
 * and end times, programme name and id are taken from the element's attributes by name. Each entry
 * is added when its program element closes. The list is created at START_DOCUMENT, so a document
 * without program elements gives an empty list.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.MYReservation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MYReservationParser {
	
	public List<MYReservation> parse(InputStream inputStream) throws Exception {
		List<MYReservation> myRList = null;
		MYReservation myReservation = null;
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(inputStream, "UTF-8"); 
		int eventType = parser.getEventType(); 
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				myRList = new ArrayList<MYReservation>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("program")) {
					myReservation = new MYReservation();
					// Lookup is by attribute name with no namespace; a missing attribute leaves
					// null in that field.
					myReservation.setChannelId(parser.getAttributeValue(null, "channelid"));
					myReservation.setEndtime(parser.getAttributeValue(null, "endtime"));
					myReservation.setStarttime(parser.getAttributeValue(null, "starttime"));
					myReservation.setPname(parser.getAttributeValue(null, "pname"));
					myReservation.setPid(parser.getAttributeValue(null, "pid"));
				}
				break;
			
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("program")) {  
					// The entry is added at the end tag and the reference cleared, so every
					// program element yields exactly one list entry.
					myRList.add(myReservation);  
					myReservation = null;  
	            }  
				break;
			}
			eventType = parser.next(); 
		}
		return myRList;
	}
}
