/*
 * Groups game entries from XML by app name into a map whose iteration order follows the document.
 * Each app element starts a new list and remembers its name attribute. Each item inside it creates
 * a GameInfo, filled from its attributes and child elements and appended when the item closes.
 * When the app closes, its list is stored under the name. The map is recreated at START_DOCUMENT,
 * and the other fields carry the in-progress state.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.GameInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GameChannelParser {
    private GameInfo gameInfo;
    private List<GameInfo> gameList;
    /**
     * A LinkedHashMap keeps apps in insertion order. If two apps share a name, the second list
     * replaces the first but keeps the first one's position.
     */
    private LinkedHashMap<String, List<GameInfo>> GameColumnstMap;
    /**
     * Name of the open app element. It is reset to an empty string when that element closes.
     */
    String appname ="";

    public LinkedHashMap<String, List<GameInfo>> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    GameColumnstMap = new LinkedHashMap<String, List<GameInfo>>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("app")) {
                        // A fresh list for each app, so items never leak between apps.
                        gameList = new ArrayList<GameInfo>();
                        appname = parser.getAttributeValue(null, "name");
                    } else if (parser.getName().equals("item")) {
                        gameInfo = new GameInfo();
                        gameInfo.setVersion(parser.getAttributeValue(null, "version"));
                        gameInfo.setId(parser.getAttributeValue(null, "id"));

                    } else if (parser.getName().equals("name")) {
                        eventType = parser.next();
                        gameInfo.setAppname(parser.getText());
                    } else if (parser.getName().equals("url")) {
                        // The type attribute is read before stepping, since attributes are
                        // available only on the start tag. The step then reads the URL text.
                        gameInfo.setUrltype(parser.getAttributeValue(null, "type"));
                        eventType = parser.next();
                        gameInfo.setUrl(parser.getText());
                    } else if (parser.getName().equals("mark")) {
                        eventType = parser.next();
                        // The mark element's text is stored as the package name.
                        gameInfo.setPackagename(parser.getText());
                    } else if (parser.getName().equals("description")) {
                        eventType = parser.next();
                        gameInfo.setDes(parser.getText());

                    } else if (parser.getName().equals("img")) {
                        eventType = parser.next();
                        gameInfo.setImg(parser.getText());

                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(parser.getName())) {
                        // The item joins the current app's list only at its end tag.
                        gameList.add(gameInfo);
                        gameInfo = null;
                    }
                    if ("app".equals(parser.getName())) {
                        GameColumnstMap.put(appname, gameList);
                        appname="";
                    }
                    break;
            }
            eventType = parser.next();
        }
        return GameColumnstMap;
    }

}
