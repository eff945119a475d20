/*
 * Parses a catalogue XML into Channel objects, each with a list of Link play sources. A category's
 * columnid is remembered and stamped on every file element that follows, and each file starts a
 * new Channel. Leaf elements copy their text into the current channel or link, chosen by tag name
 * alone. End tags then attach each link to the list, the list to its channel and the channel to
 * the result. The in-progress channel, link and list live in fields; parse resets only the result
 * list at START_DOCUMENT.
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

/**
 * @ClassName ChannelParser
 */
public class ChannelParser {

    /**
     * Result list, created fresh at START_DOCUMENT.
     */
    List<Channel> channels;
    /**
     * Links of the current links element. The list is handed to the channel and cleared when that
     * element closes.
     */
    List<Link> links;
    Channel channel;
    Link link;
    /**
     * Last column id seen. It persists across file elements until another category element changes
     * it.
     */
    private String cloumnId;

    public List<Channel> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    channels = new ArrayList<Channel>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("category")) {
                        // Only a category with at least one attribute updates the column id. A
                        // bare category keeps the previous value, while one that has attributes
                        // but no columnid sets it to null.
                        if (parser.getAttributeCount() > 0) {
                            cloumnId = parser.getAttributeValue(null, "columnid");
                        }
                    }
                    else if (parser.getName().equals("file")) {
                        channel = new Channel();
                        // Each channel takes the column id of the nearest preceding category with
                        // attributes.
                        channel.setColumnId(cloumnId);
                    }
                    else if (parser.getName().equals("id")) {
                        // Leaf pattern used for every text field below: next() moves onto the
                        // element's text, getText reads it, and the loop's own next() steps to the
                        // closing tag.
                        eventType = parser.next();
                        channel.setChannelId(parser.getText());
                    } else if (parser.getName().equals("name")) {
                        eventType = parser.next();
                        channel.setChannelName(parser.getText());
                    } else if (parser.getName().equals("description")) {
                        eventType = parser.next();
                        channel.setDescription(parser.getText());
                    } else if (parser.getName().equals("country")) {
                        eventType = parser.next();
                        channel.setCountry(parser.getText());
                    } else if (parser.getName().equals("zone")) {
                        eventType = parser.next();
                        channel.setZone(parser.getText());
                    } else if (parser.getName().equals("class")) {
                        eventType = parser.next();
                        channel.setClassType(parser.getText());
                    } else if (parser.getName().equals("links")) {
                        // A new list is created for each links element. If a channel has two links
                        // elements, the second list replaces the first when it closes.
                        links = new ArrayList<Link>();
                    } else if (parser.getName().equals("link")) {
                        // The link is filled by the vodid through billurl elements and added to
                        // the list at its end tag.
                        link = new Link();
                    } else if (parser.getName().equals("vodid")) {
                        eventType = parser.next();
                        link.setLinkId(parser.getText());
                    } else if (parser.getName().equals("servertype")) {
                        eventType = parser.next();
                        link.setServerType(parser.getText());
                    } else if (parser.getName().equals("filmname")) {
                        eventType = parser.next();
                        link.setFilmName(parser.getText());
                    } else if (parser.getName().equals("filmid")) {
                        eventType = parser.next();
                        link.setFilmId(parser.getText());
                    } else if (parser.getName().equals("httpurl")) {
                        eventType = parser.next();
                        link.setHttpurl(parser.getText());
                    } else if (parser.getName().equals("format")) {
                        eventType = parser.next();
                        link.setFilmFormat(parser.getText());
                    } else if (parser.getName().equals("type")) {
                        eventType = parser.next();
                        link.setLinkType(parser.getText());
                    } 
                    else if (parser.getName().equals("billurl")) {
                        eventType = parser.next();
                        link.setBillsUrl(parser.getText());
                    }
                    else if (parser.getName().equals("price")) {
                        eventType = parser.next();
                        channel.setChannelPrice(parser.getText());
                    }

                    else if (parser.getName().equals("state")) {
                        eventType = parser.next();
                        channel.setChannelState(parser.getText());
                    }
                    else if (parser.getName().equals("Server")) {
                        eventType = parser.next();
                        channel.setChannelServer(parser.getText());
                    }
                    else if (parser.getName().equals("Img")) {
                        eventType = parser.next();
                        channel.setChannelImg(parser.getText());
                    }
                    else if (parser.getName().equals("director")) {
                        eventType = parser.next();
                        channel.setDirector(parser.getText());
                    }
                    else if (parser.getName().equals("actor")) {
                        eventType = parser.next();
                        channel.setActor(parser.getText());
                    }
                    else if (parser.getName().equals("year")) {
                        eventType = parser.next();
                        channel.setYear(parser.getText());
                    }
                    else if (parser.getName().equals("area")) {
                        eventType = parser.next();
                        channel.setArea(parser.getText());
                    }
                    else if (parser.getName().equals("genre")) {
                        eventType = parser.next();
                        channel.setFilmGenres(parser.getText());
                    }
                    else if (parser.getName().equals("releaseDate")) {
                        eventType = parser.next();
                        channel.setReleaseDate(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("file".equals(parser.getName())) {
                        // The channel enters the result only when its file element closes;
                        // clearing it keeps later leaf tags from reaching it.
                        channels.add(channel);
                        channel = null;
                    } else if ("link".equals(parser.getName())) {
                        links.add(link);
                        link = null;
                    } else if ("links".equals(parser.getName())) {
                        // The collected links are attached to the current channel, which must
                        // already exist from an enclosing file element.
                        channel.setLinks(links);
                        links = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return channels;
    }

    public String serialize(LoginInfo header) throws Exception {
        return null;
    }
}
