/*
 * Fills one PayDatils object from the text of flat XML elements for member, name, address,
 * contact, account, terminal and secure code fields. Each recognised start tag moves the parser
 * onto its text and stores it. Unknown tags are ignored, and a repeated tag overwrites the earlier
 * value.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.PayDatils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PayDatilsParser {

	public PayDatils parse(InputStream is) throws Exception {
		// The object is created before parsing rather than on START_DOCUMENT. Input with none of
		// the tags therefore still returns an empty object, not null.
		PayDatils payDatils = new PayDatils();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// Only start tags are acted on. End tags and text outside the listed elements pass
			// through the loop's next() untouched.
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("memberid")) {
					// next moves onto the element's TEXT event, so getText reads the element's
					// content when it has any.
					eventType = parser.next();
					payDatils.setMemberId(parser.getText());
				} else if (parser.getName().equals("membername")) {
					eventType = parser.next();
					payDatils.setMemberName(parser.getText());
				} else if (parser.getName().equals("firstname")) {
					eventType = parser.next();
					payDatils.setFirstName(parser.getText());
				} else if (parser.getName().equals("lastname")) {
					eventType = parser.next();
					payDatils.setLastName(parser.getText());
				} else if (parser.getName().equals("country")) {
					eventType = parser.next();
					payDatils.setCountry(parser.getText());
				} else if (parser.getName().equals("state")) {
					eventType = parser.next();
					payDatils.setState(parser.getText());
				} else if (parser.getName().equals("city")) {
					eventType = parser.next();
					payDatils.setCity(parser.getText());
				} else if (parser.getName().equals("address")) {
					eventType = parser.next();
					payDatils.setAddress(parser.getText());
				} else if (parser.getName().equals("zip")) {
					eventType = parser.next();
					payDatils.setZip(parser.getText());
				} else if (parser.getName().equals("phone")) {
					eventType = parser.next();
					payDatils.setPhone(parser.getText());
				} else if (parser.getName().equals("email")) {
					eventType = parser.next();
					payDatils.setEmail(parser.getText());
				} else if (parser.getName().equals("account")) {
					eventType = parser.next();
					payDatils.setAccount(parser.getText());
				} else if (parser.getName().equals("terminal")) {
					eventType = parser.next();
					payDatils.setTerminal(parser.getText());
				} else if (parser.getName().equals("securecode")) {
					eventType = parser.next();
					payDatils.setSecurecode(parser.getText());
				}

				break;

			}
			// This advances once per pass, after a matched branch above has already stepped onto
			// that element's text.
			eventType = parser.next();
		}

		return payDatils;
	}

	public String serialize(LoginInfo carlist) throws Exception {
		return null;
	}
}
