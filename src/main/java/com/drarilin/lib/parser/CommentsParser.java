/*
 * Reads a comment list XML into Comments objects. The size attribute of the comments element is
 * kept and copied into every comment as its count. Each comment element's username and date
 * attributes and its body text fill an entry, which is added at its end tag. The list is created
 * at START_DOCUMENT, so a document with no comment elements gives an empty list.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.Comments;
import com.drarilin.lib.entity.LoginInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class CommentsParser {
    public ArrayList<Comments> parse(InputStream in) throws Exception {
        ArrayList<Comments> comments = null;
        Comments comment = null;
        // Starts as an empty string, so any comment read before a comments element gets an empty
        // count.
        String commentCount="";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    comments=new ArrayList<Comments>();
                    break;

                case XmlPullParser.START_TAG:
                    if(parser.getName().equals("comments")){
                        // The size is kept as the raw string, not parsed; it is null if the
                        // attribute is absent.
                        commentCount=parser.getAttributeValue(null,"size");
                    }
                    if(parser.getName().equals("comment")){
                        comment=new Comments();
                        comment.setCommentName(parser.getAttributeValue(null,"username"));
                        comment.setCommentTime(parser.getAttributeValue(null,"date"));
                        // Attributes are read first, because they are available only while
                        // positioned on the start tag; the step then lands on the body text.
                        eventType=parser.next();
                        comment.setCommentContent(parser.getText());
                        comment.setCount(commentCount);
                        // An empty body leaves the parser on </comment>, which must not be stepped past.
                        if (eventType == XmlPullParser.END_TAG) {
                            // continue re-runs the switch with this END_TAG event, so the comment
                            // is still added to the list by the END_TAG case.
                            continue;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("comment".equals(parser.getName())) {
                        comments.add(comment);
                        comment = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return comments;
    }

    public String serialize(LoginInfo header) throws Exception {
        return null;
    }
}
