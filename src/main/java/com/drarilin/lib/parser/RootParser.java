/*
 * Extracts one result string from a response XML into a Root object. It checks several places in
 * document order, and a later result element can override an earlier value.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Root;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class RootParser {

	public Root parse(InputStream is) throws Exception {
		Root root = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				root = new Root();
				break;
			case XmlPullParser.START_TAG:

				// 结果可能在 root 的 result 或 success 属性、result 元素或 msg 中
				if (parser.getName().equals("root")) {
					root.setResult(parser
							.getAttributeValue(null, "result"));
					// success is used only when root has no result attribute.
					if(root.getResult() == null){
						root.setResult(parser
								.getAttributeValue(null, "success"));
					}
				} 
				// A result element overwrites any value taken from the root attributes, so it wins
				// when both exist.
				if (parser.getName().equals("result")) {
					eventType = parser.next();
					root.setResult(parser.getText());
				}
				// A msg result attribute is only a fallback. Once a value is set, later msg
				// elements are ignored.
				if(root.getResult() == null){
					if (parser.getName().equals("msg")) {
						root.setResult(parser.getAttributeValue(null, "result"));
					}
				}
				break;

			}
			eventType = parser.next();
		}

		return root;
	}
}
