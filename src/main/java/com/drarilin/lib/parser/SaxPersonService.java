/*
 * Static helpers that build a column or playback handler over an input stream, take the handler's
 * result, and close the stream.
 */
package com.drarilin.lib.parser;

import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.entity.LiveBackChannel;

import java.io.InputStream;
import java.util.List;

public class SaxPersonService {
	
	
	public static EpgColumn readColumnXML(InputStream inStream) throws Exception {
		// The result is read straight after the handler is constructed, then the stream is closed.
		// If construction throws, close is never reached.
		XmlColumnHandler handler = new XmlColumnHandler(inStream);
		EpgColumn vodColumn = handler.vodColumn;
		inStream.close();
		return vodColumn;
	}
	
	// 返回点播列表
		public static List<EpgColumn> readVodColumnXML(InputStream inStream) throws Exception {
			XmlColumnHandler handler = new XmlColumnHandler(inStream);
			// This is the same pattern as readColumnXML, but it returns the handler's whole column
			// list instead of its single column.
			List<EpgColumn> vodColumn = handler.getEpgColumnList();
			inStream.close();
			return vodColumn;
		}
		
	// 返回回看列表
	public static LiveBackChannel readPlayBackXML(InputStream inStream) throws Exception {
		XMLPlayBack playBackHandler = new XMLPlayBack(inStream);
		LiveBackChannel liveBackColumn = playBackHandler.liveBackColumn;
		inStream.close();
		return liveBackColumn;
	}
}
