/*
 * Reads an XML advertising feed into a list of Ad objects, one for each ad element. In a single
 * pull-parser pass, the ad element's start tag creates the current Ad from three positional
 * attributes, and nested img and text elements append to it. Its end tag adds it to the list and
 * clears it. An ad reaches the list only when its end tag is seen.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Ad;
import com.drarilin.lib.entity.AdItem;
import com.drarilin.lib.entity.LoginInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AdParser {
    public List<Ad> parse(InputStream in) throws Exception {
        List<Ad> adList = new ArrayList<Ad>();
        Ad ad = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("ad")) {
                        ad = new Ad();
                        // Attributes are read by position (0, 1, 2), not by name, so the feed must
                        // list them in that order. The first two must be integer strings, or
                        // parseInt throws NumberFormatException out of parse.
                        ad.setRestype(Integer.parseInt(parser.getAttributeValue(0)));
                        ad.setType(Integer.parseInt(parser.getAttributeValue(1)));
                        ad.setMark(parser.getAttributeValue(2));
                    } else if (parser.getName().equals("img")) {
                        AdItem adItem=new AdItem();
                        // The link URL is the img element's second attribute, again taken by
                        // position.
                        adItem.setUrl(parser.getAttributeValue(1));
                        // One step moves onto the element's text node, which is read as the image
                        // URL. The loop's own next() then steps on to the closing img tag.
                        eventType = parser.next();
                        adItem.setImgUrl(parser.getText());
                        ad.getImgAdItem().add(adItem);
                    } else if (parser.getName().equals("text")) {
                        // Same leaf pattern: step onto the body text and append it to the ad's
                        // text list, so several text elements keep their document order.
                        eventType = parser.next();
                        ad.getText().add(parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("ad")) {
                        // The finished ad is added only at its end tag; clearing the reference
                        // keeps a later img or text from attaching to it.
                        adList.add(ad);
                        ad = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return adList;
    }

    public String serialize(LoginInfo header) throws Exception {
        return null;
    }
}
