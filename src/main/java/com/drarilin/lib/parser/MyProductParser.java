/*
 * Reads an XML stream of product elements into a list of Product objects. Each product gets an id,
 * a name and three time fields from child element text. A product start tag opens a new Product,
 * its text children fill it, and its end tag appends it to the result.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.Product;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MyProductParser {

	public List<Product> parse(InputStream is) throws Exception {
		List<Product> products = null;
		Product product = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				products = new ArrayList<Product>();
				break;
			case XmlPullParser.START_TAG:

				// The id, name and time tags must appear inside a product, because product is null
				// outside one.
				if (parser.getName().equals("product")) {
					product = new Product();

				} else if (parser.getName().equals("id")) {
					// Advancing onto the TEXT event lets getText return the element's content. The
					// loop's next() then reaches the element's END_TAG.
					eventType = parser.next();
					product.setId(parser.getText());

				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					product.setName(parser.getText());

				} else if (parser.getName().equals("currenttime")) {
					eventType = parser.next();
					product.setCurrenttime(parser.getText());

				} else if (parser.getName().equals("starttime")) {
					eventType = parser.next();
					product.setStarttime(parser.getText());

				} else if (parser.getName().equals("endtime")) {
					eventType = parser.next();
					product.setEndtime(parser.getText());

				}

				break;

			case XmlPullParser.END_TAG:

				if ("product".equals(parser.getName())) {
					// The list already exists here, because START_DOCUMENT is always the first
					// event after setInput.
					products.add(product);
					product = null;
				}

				break;
			}
			eventType = parser.next();
		}

		return products;
	}

	public String serialize(LoginInfo carlist) throws Exception {
		return null;
	}
}
