/*
 * Reads an XML stream of order elements into a list of Order objects, each holding the
 * OrderProduct entries nested inside it. Orders and products are built only from attributes, so no
 * text events are read. Closing product appends to the open order's list, and closing order
 * attaches that list and appends the Order to the result.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Order;
import com.drarilin.lib.entity.OrderProduct;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MyOrderParser {

	public List<Order> parse(InputStream is) throws Exception {
		List<Order> orderList = null;
		Order order = null;
		List<OrderProduct> orderProductList = null;
		OrderProduct orderProduct = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				orderList = new ArrayList<Order>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("order")) {
					order = new Order();
					// Each order gets a fresh product list, so products never carry over from one
					// order to the next.
					orderProductList = new ArrayList<OrderProduct>();
					order.setOrderNumber(parser.getAttributeValue(null,
							"ordernumber"));
					order.setTotalPrice(parser.getAttributeValue(null,
							"totalprice"));
					order.setOrderTime(parser.getAttributeValue(null,
							"ordertime"));
					// getAttributeValue returns null for a missing attribute, so absent fields are
					// stored as null.
					order.setStatus(parser.getAttributeValue(null, "status"));

				} else if (parser.getName().equals("product")) {
					orderProduct = new OrderProduct();
					orderProduct.setProductName(parser.getAttributeValue(null,
							"name"));
					orderProduct
							.setPrice(parser.getAttributeValue(null, "price"));

				}

				break;

			case XmlPullParser.END_TAG:

				if ("order".equals(parser.getName())) {
					order.setProductList(orderProductList);
					orderList.add(order);
					order = null;
					orderProductList = null;
				}
				// product must be nested in an order, because the product list exists only between
				// order start and end tags.
				if ("product".equals(parser.getName())) {
					orderProductList.add(orderProduct);
					orderProduct = null;
				}
				break;
			}
			eventType = parser.next();
		}

		// The result is non-null after a successful parse, since START_DOCUMENT is reported first.
		// A document with no order elements yields an empty list.
		return orderList;
	}
}
