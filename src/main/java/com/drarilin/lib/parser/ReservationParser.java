/*
 * Reads one Reservation from XML. The root element's first attribute becomes the success value,
 * and the text of the result and pid elements fills the other two fields. Each value read is also
 * printed to standard output.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Reservation;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ReservationParser {

	public Reservation parse(InputStream is) throws Exception {
		Reservation reservation = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				reservation = new Reservation();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("root")) {
					// This takes the first attribute by position, whatever its name. A root with
					// no attributes makes getAttributeValue(0) throw IndexOutOfBoundsException.
					reservation.setSuccess(parser.getAttributeValue(0));
					System.out.println(parser.getAttributeValue(0));

				} else if (parser.getName().equals("result")) {
					// Advancing onto the element's TEXT event lets getText return its content.
					eventType = parser.next();
					reservation.setResult(parser.getText());
					System.out.println(parser.getText());

				} else if (parser.getName().equals("pid")) {
					eventType = parser.next();
					reservation.setPid(parser.getText());
					System.out.println(parser.getText());

				}

				break;

			case XmlPullParser.END_TAG:

				break;
			}
			eventType = parser.next();
		}

		return reservation;
	}

	public String serialize(Reservation reservation) throws Exception {
		return null;
	}
}
