/*
 * Builds one ProductDetails holding a list of Channel objects taken from channel elements' id and
 * name attributes. Each channel is appended when its end tag closes. The whole list is attached to
 * the ProductDetails only when the root element closes.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.ProductDetails;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProductDetailsParser {

	public ProductDetails parse(InputStream is) throws Exception {
		ProductDetails productDetails = null;
		List<Channel> channels = null;
		Channel channel = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// Both objects are created on START_DOCUMENT, which getEventType reports first
				// after setInput.
				productDetails = new ProductDetails();
				channels = new ArrayList<Channel>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("channel")) {
					channel = new Channel();
					// Channels here come only from attributes, so no text events are consumed.
					channel.setChannelId(parser.getAttributeValue(null, "id"));
					channel.setChannelName(parser.getAttributeValue(null,
							"name"));
				}

				break;

			case XmlPullParser.END_TAG:

				if ("channel".equals(parser.getName())) {
					channels.add(channel);
					channel = null;
				}

				// The collected channels are attached only when an end tag named root is seen.
				// Otherwise the ProductDetails is returned without them.
				if ("root".equals(parser.getName())) {
					productDetails.setChannels(channels);
				}

				break;
			}
			eventType = parser.next();
		}

		return productDetails;
	}

	public String serialize(LoginInfo carlist) throws Exception {
		return null;
	}
}
