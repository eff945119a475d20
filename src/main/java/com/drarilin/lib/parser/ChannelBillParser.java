/*
 * Builds a flat programme schedule list from XML. Each links element contributes a header entry
 * named by its date, with empty start and end times. It is followed by one ChannelBill per link
 * element carrying pid, name, start time, end time and that date. Working state lives in fields,
 * and parse recreates only the list at START_DOCUMENT. The list is returned as soon as the file
 * element closes.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.LoginInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChannelBillParser {
    /**
     * Entry currently being built. It is null between link elements and between a header and the
     * next link.
     */
    ChannelBill channelBill;
    List<ChannelBill> channelBills;
    /**
     * Date of the enclosing links element. It is copied into each programme and reset to an empty
     * string when links closes.
     */
    String date;
    public List<ChannelBill> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    channelBills=new ArrayList<ChannelBill>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("links")) {
                        // A date header entry is added before the programmes of that date
                        date=parser.getAttributeValue(0);
                        // The date is the first attribute of links, read by position. The header
                        // is added immediately and the reference cleared, so the next link starts
                        // a fresh entry.
                        channelBill=new ChannelBill();
                        channelBill.setName(date);
                        channelBill.setStartTime("");
                        channelBill.setEndTime("");
                        channelBills.add(channelBill);
                        channelBill=null;
                    }

                    else if (parser.getName().equals("link")) {
                        channelBill=new ChannelBill();
                        // The programme id is the link's first attribute, read by position.
                        channelBill.setPid(parser.getAttributeValue(0));
                    }

                    else if (parser.getName().equals("name")) {
                        // Leaf pattern: step onto the text node and read it; the loop's next()
                        // then moves past the closing tag.
                        eventType = parser.next();
                        channelBill.setName(parser.getText());
                    }

                    else if (parser.getName().equals("starttime")) {
                        eventType = parser.next();
                        channelBill.setStartTime(parser.getText());
                    }
                    else if (parser.getName().equals("endtime")) {
                        eventType = parser.next();
                        channelBill.setEndTime(parser.getText());
                        // The date is stamped when endtime is read, so a programme without an
                        // endtime element gets no date set.
                        channelBill.setDate(date);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("link".equals(parser.getName())) {
                        channelBills.add(channelBill);
                        channelBill = null;
                    }
                    if ("links".equals(parser.getName())) {
                        date="";
                    }
                    if ("file".equals(parser.getName())) {
                        // Returning at the closing file tag ends the parse there, without reading
                        // anything after it.
                        return channelBills;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Reached only when the document ends without a closing file tag.
        return null;
    }

    public String serialize(LoginInfo header) throws Exception {
        return null;
    }
}
