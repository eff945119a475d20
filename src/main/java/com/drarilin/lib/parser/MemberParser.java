/*
 * Reads a member account XML into one MemberInfo. Leaf elements copy their text into the matching
 * field, while balance and playtimes are parsed as numbers. The movies and voip elements each
 * become a nested object built from their begintime and endtime attributes plus their body text.
 * MemberInfo is created before parsing starts, not at START_DOCUMENT.
 */
package com.drarilin.lib.parser;

import android.util.Xml;

import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.entity.MovieTicket;
import com.drarilin.lib.entity.Voip;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MemberParser {
	public MemberInfo parse(InputStream is) throws Exception {
		MemberInfo memberInfo = new MemberInfo();
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType(); 
		while(eventType!=XmlPullParser.END_DOCUMENT){ 
			switch(eventType){
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("memberid")) { 
					// Leaf pattern: step onto the text node and read it; the loop's next() then
					// moves past the closing tag.
					eventType = parser.next(); 
					memberInfo.setMemberId(parser.getText());
				} else if (parser.getName().equals("membername")){
					eventType = parser.next(); 
					memberInfo.setMemberName(parser.getText());
				} else if (parser.getName().equals("mac")){ 
					eventType = parser.next(); 
					memberInfo.setMac(parser.getText());
				} else if (parser.getName().equals("password")){ 
					eventType = parser.next(); 
					memberInfo.setPassword(parser.getText()); 
				} else if (parser.getName().equals("balance")){ 
					eventType = parser.next();
					// The text is parsed as a float, for example "12.5" becomes 12.5f. Non-numeric
					// text makes parseFloat throw NumberFormatException out of parse.
					memberInfo.setBalance(Float.parseFloat(parser.getText()));
				} else if(parser.getName().equals("typeid")){ 
					eventType = parser.next(); 
					memberInfo.setTypeId(parser.getText()); 
				} else if (parser.getName().equals("typename")){
					eventType = parser.next(); 
					memberInfo.setTypeName(parser.getText());  
				} else  if (parser.getName().equals("currenttime")){ 
					eventType = parser.next();
					memberInfo.setCurrentTime(parser.getText());
				}  else if (parser.getName().equals("movies")) {
					MovieTicket movie = new MovieTicket();
					// The times are read before stepping, since attributes are available only on
					// the start tag.
					movie.setStartTime(parser.getAttributeValue(null, "begintime"));
					movie.setEndTime(parser.getAttributeValue(null, "endtime"));
					eventType = parser.next();
					// The body is the ticket count, for example "3" becomes 3. Non-integer text
					// throws NumberFormatException.
					movie.setQuantity(Integer.parseInt(parser.getText()));
					// Only one ticket is kept: a later movies element replaces the earlier one,
					// and voip below behaves the same way.
					memberInfo.setTicket(movie);
				} else if (parser.getName().equals("voip")) {
					Voip voip = new Voip(); 
					voip.setStartTime(parser.getAttributeValue(null, "begintime"));
					voip.setEndTime(parser.getAttributeValue(null, "endtime"));
					eventType = parser.next();
					// The voip balance stays a string, unlike the member balance, which is parsed
					// to a float.
					voip.setBalance(parser.getText());
					memberInfo.setVoip(voip);
				} else if (parser.getName().equals("playtimes")) {
					 eventType = parser.next();				
					 // The playtimes count is parsed as an integer and stored as the valid time.
					 memberInfo.setValidTime(Integer.parseInt(parser.getText()));
				}
				break; 
			} 
			eventType = parser.next(); 
        } 
		return memberInfo;
	}


	public String serialize(LoginInfo header) throws Exception {
		return null;
	}
}
