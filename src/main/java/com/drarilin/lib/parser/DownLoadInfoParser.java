/*
 * Collects the status of a P2P download from XML into one P2PInfo. Attributes of the channel,
 * result and datainfo elements are copied by name as strings. Element text and end tags are
 * ignored. The object is recreated at START_DOCUMENT on every call, so each parse returns a new
 * instance.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.P2PInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class DownLoadInfoParser {
    /**
     * Holds the result of the most recent parse.
     */
    P2PInfo p2pinfo;

    public P2PInfo parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    p2pinfo = new P2PInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("channel")) {
                        // A missing attribute gives null. If the element repeats, later values
                        // overwrite earlier ones.
                        p2pinfo.setCid(parser.getAttributeValue(null, "id"));
                        p2pinfo.setFilesize(parser.getAttributeValue(null, "filesize"));
                        p2pinfo.setDownload_flowkbps(parser.getAttributeValue(null, "download_flowkbps"));
                        p2pinfo.setDownload_size(parser.getAttributeValue(null, "download_size"));
                        p2pinfo.setCheck_ret(parser.getAttributeValue(null, "check_ret"));
                        p2pinfo.setCheck_reason(parser.getAttributeValue(null, "check_reason"));
                    } else if (parser.getName().equals("result")) {
                        // The result code comes from the ret attribute.
                        p2pinfo.setResult(parser.getAttributeValue(null, "ret"));

                    } else if (parser.getName().equals("datainfo")) {
                        // The begin and end values are kept as strings, not parsed.
                        p2pinfo.setBegin(parser.getAttributeValue(null, "begin"));
                        p2pinfo.setEnd(parser.getAttributeValue(null, "end"));
                    }
                    break;
            }
            eventType = parser.next();
        }
        return p2pinfo;
    }
}
