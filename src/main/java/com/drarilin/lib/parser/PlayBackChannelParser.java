/*
 * Turns XML link elements into a list of LiveBackDetails entries. Each link start tag opens an
 * entry, child text fills it, and the filmname text is split on the pipe character into three
 * fields. The entry is appended when its link closes. The list and the open entry are instance
 * fields, and each parse call re-creates the list on START_DOCUMENT.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Link;
import com.drarilin.lib.entity.LiveBackDetails;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

public class PlayBackChannelParser {

	List<LiveBackDetails> playBackChannels;
	LiveBackDetails playBackChannel;
	
	Link link;
	List<Link> links;
	String tempColumnid;

	public List<LiveBackDetails> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				playBackChannels = new ArrayList<LiveBackDetails>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("link")) {
					// Child tags below can be handled only while an entry is open, between link
					// start and end.
					playBackChannel = new LiveBackDetails();

				}else if (parser.getName().equals("filmname")) {
					eventType = parser.next();
					// 文本格式: 日期|时间|名称
					StringTokenizer token = new StringTokenizer(parser.getText(), "|");
					// Each pass takes three tokens, so the token count must be a multiple of three
					// or nextToken throws NoSuchElementException. StringTokenizer skips empty
					// fields, so "a||c" yields two tokens. "a|b|c" sets filmdata a, filmtime b and
					// filmname c. With several groups of three, the last group wins.
					while (token.hasMoreElements()) {
						playBackChannel.setFilmdata(token.nextToken());
						playBackChannel.setFilmtime(token.nextToken());
						playBackChannel.setFilmname(token.nextToken());
					}

				} else if (parser.getName().equals("filmid")) {
					eventType = parser.next();
					playBackChannel.setFilmid(parser.getText());

				} else if (parser.getName().equals("format")) {
					eventType = parser.next();
					playBackChannel.setFormat(parser.getText());

				} else if (parser.getName().equals("type")) {
					eventType = parser.next();
					playBackChannel.setType(parser.getText());

				} else if (parser.getName().equals("description")) {
					eventType = parser.next();
					playBackChannel.setDescription(parser.getText());

				}

				break;

			case XmlPullParser.END_TAG:
				if ("link".equals(parser.getName())) {
					// An entry joins the result only when its link element closes.
					playBackChannels.add(playBackChannel);
					playBackChannel = null;
				}

				break;
			}
			eventType = parser.next();
		}

		return playBackChannels;
	}
}
