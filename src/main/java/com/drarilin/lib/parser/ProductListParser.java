/*
 * Reads products and their priced options from XML. Each product element becomes a Product with
 * id, name and description taken from child text. Each info element inside it becomes a
 * ProductInfo built only from attributes. Closing info appends it to the current product's list,
 * and closing product attaches that list and appends the Product to the result.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.entity.ProductInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取产品列表信息
 */
public class ProductListParser {

	public List<Product> parse(InputStream is) throws Exception {
		List<Product> products = null;
		Product product = null;
		List<ProductInfo> infos = null; // 产品集合
		ProductInfo info = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				products = new ArrayList<Product>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("product")) {
					// Each product gets a new info list, so options never carry over between
					// products.
					infos = new ArrayList<ProductInfo>();
					product = new Product();

				} else if (parser.getName().equals("id")) {
					eventType = parser.next();
					product.setId(parser.getText());

				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					product.setName(parser.getText());

				} else if (parser.getName().equals("info")) {
					// info is read entirely from attributes, so no text event is consumed. The
					// movies attribute goes to setMoiveTickets and voiptime goes to setVoip.
					info = new ProductInfo();
					info.setId(parser.getAttributeValue(null, "id"));
					info.setType(parser.getAttributeValue(null, "type"));
					info.setTimeperiod(parser.getAttributeValue(null,
							"timeperiod"));
					info.setPrice(parser.getAttributeValue(null, "price"));
					info.setMoiveTickets(parser.getAttributeValue(null,"movies"));
					info.setVoip(parser.getAttributeValue(null,"voiptime"));

				} else if (parser.getName().equals("description")) {
					eventType = parser.next();
					product.setDescription(parser.getText());

				}

				break;

			case XmlPullParser.END_TAG:

				// info must follow a product start tag, since infos is created there.
				if ("info".equals(parser.getName())) {
					infos.add(info);
					info = null;
				}

				if ("product".equals(parser.getName())) {
					// Attaching the list on product close means it includes every info closed
					// inside this product.
					product.setInfos(infos);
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
