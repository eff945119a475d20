package com.drarilin.lib.parser;

import com.drarilin.lib.entity.FindPasswordInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for /retrievepassword: the result is root@result (else root@success), and a
 * <result> element's text overrides it, as in RootParser.
 */
public class FindPasswordHandler extends DefaultHandler {

	private FindPasswordInfo myFindPasswordInfo = new FindPasswordInfo();
	private StringBuffer sb = new StringBuffer();

	// the factory is not namespace-aware, so the name comes in qName
	private static String name(String localName, String qName) {
		return qName != null && qName.length() > 0 ? qName : localName;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb.setLength(0);
		if (name(localName, qName).equals("root")) {
			String result = attributes.getValue("result");
			myFindPasswordInfo.setResult(result != null ? result : attributes.getValue("success"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (name(localName, qName).equals("result")) {
			myFindPasswordInfo.setResult(sb.toString());
		}
	}

	public FindPasswordInfo getmyFindPasswordInfo() {
		return myFindPasswordInfo;
	}
}
