/*
 * SAX handler that collects search results: each file element becomes a SearchVodInfo, and its
 * links element becomes a list of SearchVodLink entries. startElement opens the object for the
 * current element and clears the text buffer. characters gathers text, and endElement stores the
 * buffered text into the open info or link according to the element's local name. Closing link,
 * links and file attaches each finished object to its parent or to the result list, which
 * getSearchVodInfoList returns after parsing.
 */
package com.drarilin.lib.parser;

import com.drarilin.lib.entity.SearchVodInfo;
import com.drarilin.lib.entity.SearchVodLink;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchVodHandler extends DefaultHandler {

	private List<SearchVodLink> Links; //当前影片的links子节点
	private List<SearchVodInfo> SearchVodInfoList; //所有影片信息的集合，即file节点集合
    private SearchVodInfo mySearchVodInfo;//影片信息
    private SearchVodLink mySearchVodLink;//影片链接
	
	/**
	 * Holds the text of the element being read. characters can be called several times per
	 * element, so chunks are appended and the buffer is reset at each start tag.
	 */
	private StringBuffer sb = new StringBuffer();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The buffer holds only text since the latest start tag, so for a leaf element it is
		// exactly that element's content.
		String value = sb.toString();
		// Matching uses localName, which SAX fills only when namespace processing is on. Otherwise
		// it is empty and no branch matches.
		if (localName.equals("id")) {
			mySearchVodInfo.setId(value);
		} else if (localName.equals("name")) {
			mySearchVodInfo.setName(value);
		} else if (localName.equals("description")) {
			mySearchVodInfo.setDescription(value);
			
		} else if (localName.equals("vodid")) {
			mySearchVodLink.setVodid(value);
		} else if (localName.equals("servertype")) {
			mySearchVodLink.setServertype(value);
		} else if (localName.equals("filmname")) {
			mySearchVodLink.setFilmname(value);
		} else if (localName.equals("filmid")) {
			mySearchVodLink.setFilmid(value);
		} else if (localName.equals("format")) {
			mySearchVodLink.setFormat(value);
		} else if (localName.equals("type")) {
			mySearchVodLink.setType(value);
		} else if (localName.equals("p2pvodtype")) {
			mySearchVodLink.setP2pvodtype(value);
			
		} else if (localName.equals("link")) {
			// The open link object is added when link closes. A new one is created only at the
			// next link start.
			Links.add(mySearchVodLink);
			
		} else if (localName.equals("price")) {
			mySearchVodInfo.setPrice(value);
		} else if (localName.equals("Server")) {
			mySearchVodInfo.setServer(value);
		} else if (localName.equals("state")) {
			mySearchVodInfo.setState(value);
		} else if (localName.equals("Img")) {
			mySearchVodInfo.setImg(value);
		} else if (localName.equals("file")) {
			// A file must come after a category start tag, because the result list is created
			// there.
			SearchVodInfoList.add(mySearchVodInfo);
			
		} else if (localName.equals("links")) {
			// links closes after all its link children, so the complete list is attached in one
			// step.
			mySearchVodInfo.setLinks(Links);
		}
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb.setLength(0);
		if (localName.equals("category")) {
			// One list for all categories, so the files of every category are returned.
			if (SearchVodInfoList == null) {
				SearchVodInfoList = new ArrayList<SearchVodInfo>();
			}
		} else if (localName.equals("file")) {
			mySearchVodInfo = new SearchVodInfo();
			// columnid is read as an attribute of file, and getValue returns null when it is
			// absent.
			mySearchVodInfo.setColumnid(attributes.getValue("columnid"));
		} else if (localName.equals("links")) {
			Links = new ArrayList<SearchVodLink>();
		} else if (localName.equals("link")) {
			mySearchVodLink = new SearchVodLink();

		}
	}

	/**
	 * Returns null if no category element was seen.
	 */
	public List<SearchVodInfo> getSearchVodInfoList() {
		return SearchVodInfoList;
	}

	
}
