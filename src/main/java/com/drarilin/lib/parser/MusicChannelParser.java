/*
 * Reads an XML stream of category and file elements into a list of Channel objects, each carrying
 * its own list of Link objects. parse walks the pull-parser events in one pass. A category tag
 * records a column id, a file tag opens a Channel stamped with that id, and child tags fill either
 * the open Channel or the open Link. Closing link, links and file tags hand each finished object
 * to its parent or to the result. The working objects live in instance fields, so the column id
 * from one call stays in place until a later category replaces it.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;
import com.drarilin.lib.entity.LoginInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MusicChannelParser {

	List<Channel> channels;
	Channel channel;
	Link link;
	List<Link> links;
	/**
	 * Column id of the latest category tag that has attributes. It is copied into every Channel
	 * opened after it.
	 */
	private String cloumnId;

	public List<Channel> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType reports START_DOCUMENT first after setInput, so each parse call
				// starts with a fresh result list.
				channels = new ArrayList<Channel>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("category")) {
					// A category with no attributes keeps the previous column id. One with
					// attributes but no columnid sets it to null.
					if (parser.getAttributeCount() > 0) {
						cloumnId = parser.getAttributeValue(null, "columnid");
					}
					
				} else if (parser.getName().equals("file")) {
					channel = new Channel();
					channel.setColumnId(cloumnId);

				} else if (parser.getName().equals("id")) {
					// Advancing one event reaches the element's text, so getText returns its
					// content. The loop's own next() then moves onto this element's END_TAG.
					eventType = parser.next();
					channel.setChannelId(parser.getText());

				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					channel.setChannelName(parser.getText());

				} else if (parser.getName().equals("description")) {
					eventType = parser.next();
					channel.setDescription(parser.getText());

				} else if (parser.getName().equals("links")) {
					links = new ArrayList<Link>();

				} else if (parser.getName().equals("link")) {
					link = new Link();

				} else if (parser.getName().equals("vodid")) {
					eventType = parser.next();
					// link is set only between a link start and end tag, so vodid and the other
					// Link fields must sit inside a link element.
					link.setLinkId(parser.getText());

				} else if (parser.getName().equals("servertype")) {
					eventType = parser.next();
					link.setServerType(parser.getText());

				} else if (parser.getName().equals("filmname")) {
					eventType = parser.next();
					link.setFilmName(parser.getText());

				} else if (parser.getName().equals("httpurl")) {
					eventType = parser.next();
					link.setHttpurl(parser.getText());

				} else if (parser.getName().equals("format")) {
					eventType = parser.next();
					link.setFilmFormat(parser.getText());

				} else if (parser.getName().equals("type")) {
					eventType = parser.next();
					link.setLinkType(parser.getText());

				} else if (parser.getName().equals("p2pvodtype")) {
					eventType = parser.next();
					// The p2pvodtype text is stored through setBillsUrl.
					link.setBillsUrl(parser.getText());

				} else if (parser.getName().equals("price")) {
					eventType = parser.next();
					// These fields go to the open Channel, not the Link. Names match
					// case-sensitively, so Server and Img need their capital letters.
					channel.setChannelPrice(parser.getText());

				} else if (parser.getName().equals("state")) {
					eventType = parser.next();
					channel.setChannelState(parser.getText());

				} else if (parser.getName().equals("Server")) {
					eventType = parser.next();
					channel.setChannelServer(parser.getText());

				} else if (parser.getName().equals("Img")) {
					eventType = parser.next();
					channel.setChannelImg(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("file".equals(parser.getName())) {
					// Clearing the field means tags after this file and before the next file have
					// no Channel to fill.
					channels.add(channel);
					channel = null;
				} else if ("link".equals(parser.getName())) {
					links.add(link);
					link = null;
				} else if ("links".equals(parser.getName())) {
					// The Link list is attached only when links closes, so the Channel must still
					// be open at that point.
					channel.setLinks(links);
					links = null;
				}
				break;
			}
			// This is one advance per pass. Text branches have already advanced once, so those
			// passes move two events.
			eventType = parser.next();
		}

		return channels;
	}

	public String serialize(LoginInfo carlist) throws Exception {
		return null;
	}
}
