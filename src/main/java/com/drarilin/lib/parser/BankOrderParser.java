/*
 * Turns an XML order document into a single Order with its product lines. The Order and an empty
 * product list are created at START_DOCUMENT. The root element's attributes set the order number
 * and total price. Each product element becomes an OrderProduct that is appended at its end tag.
 * The list is attached to the order when root closes. All values are kept as the raw attribute
 * strings.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Order;
import com.drarilin.lib.entity.OrderProduct;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BankOrderParser {
    public Order parse(InputStream in) throws Exception {
        Order order = null;
        OrderProduct orderProduct = null;
        List<OrderProduct> orderProductList = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    order = new Order();
                    orderProductList=new ArrayList<OrderProduct>();
                    break;

                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("root")) {
                        // A null namespace makes getAttributeValue look attributes up by name, so
                        // their order in the tag does not matter. A missing attribute gives null.
                        order.setOrderNumber(parser.getAttributeValue(null, "ordernumber"));
                        order.setTotalPrice(parser.getAttributeValue(null, "totalprice"));
                    } else if (parser.getName().equals("product")) {
                        orderProduct = new OrderProduct();
                        // Name and price are taken from the product's start tag; the product is
                        // added to the list only once its end tag is reached.
                        orderProduct.setProductName(parser.getAttributeValue(null, "name"));
                        orderProduct.setPrice(parser.getAttributeValue(null, "price"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("product".equals(parser.getName())) {
                        orderProductList.add(orderProduct);
                        orderProduct = null;
                    }
                    if("root".equals(parser.getName())){
                        // The list is attached once, after every product inside root has been
                        // added, so the returned order carries all lines in document order.
                        order.setProductList(orderProductList);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return order;
    }
}
