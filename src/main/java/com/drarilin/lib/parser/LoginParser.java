/*
 * Reads a login response XML into one LoginInfo. The object is created at START_DOCUMENT. Each
 * recognised element copies its body text, unchanged as a string, into the matching setter.
 * Unrecognised tags are skipped, and a repeated tag overwrites the earlier value.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.LoginInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LoginParser {
    public LoginInfo parse(InputStream in) throws Exception {
        // Stays null until START_DOCUMENT, which is the first event after setInput, so the tag
        // handlers always see an object.
        LoginInfo loginInfo = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    loginInfo=new LoginInfo();
                    break;

                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("success")) {
                        // Leaf pattern: step onto the text node and read it; the loop's next()
                        // then moves past the closing tag.
                        eventType = parser.next();
                        loginInfo.setSuccess(parser.getText());
                    } else if (parser.getName().equals("username")) {
                        eventType = parser.next();
                        loginInfo.setUserName(parser.getText());
                    } else if (parser.getName().equals("message")) {
                        eventType = parser.next();
                        loginInfo.setMesssage(parser.getText());
                    } else if (parser.getName().equals("token")) {
                        eventType = parser.next();
                        loginInfo.setToken(parser.getText());
                    }else if (parser.getName().equals("playkey")) {
                        eventType = parser.next();
                        loginInfo.setPlaykey(parser.getText());
                    }else if (parser.getName().equals("freedays")) {
                        eventType = parser.next();
                        // The free-days value is stored as the raw text, not converted to a
                        // number.
                        loginInfo.setFreedays(parser.getText());
                    }else if (parser.getName().equals("state")){
                        eventType = parser.next();
                        loginInfo.setState(parser.getText());
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Fields whose elements were absent are left at whatever LoginInfo's constructor set.
        return loginInfo;
    }

    public String serialize(LoginInfo header) throws Exception {
        return null;
    }
}
