/*
 * Builds a LiveBackChannel tree from a /playback XML stream. The constructor parses the stream
 * into a DOM and then walks it. The public field liveBackColumn is the root, and getChildColumn
 * fills one column and calls itself for each <category> child. For <img> and <url> text it reuses
 * XmlColumnHandler.text, so an empty element gives null.
 */
package com.drarilin.lib.parser;

import com.drarilin.lib.entity.LiveBackChannel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the /playback column tree: the document element and each nested <category> carry the
 * attributes id, name and domain and the child elements <img> and <url> (the document URL). Every
 * column gets a non-null sub-column list.
 */
public class XMLPlayBack {

	public LiveBackChannel liveBackColumn = new LiveBackChannel();

	public XMLPlayBack(InputStream is) {
		// The empty list is set before parsing, so when parsing fails and only the stack trace is
		// printed, callers still get a root with an empty sub-column list and null fields.
		liveBackColumn.setLowerColumn(new ArrayList<LiveBackChannel>());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With external entities turned off, the parser does not fetch outside files named in
			// the document. A parser that lacks these features throws, and that error is ignored
			// so parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// the parser does not support these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			// getChildColumn throws no checked exception, so the catches below cover only builder
			// creation, malformed XML and read errors on the stream.
			getChildColumn(dom.getDocumentElement(), liveBackColumn);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void getChildColumn(Element root, LiveBackChannel column) {
		// DOM getAttribute returns an empty string, not null, when the attribute is missing, so an
		// absent id, name or domain is stored as "".
		column.setColumnid(root.getAttribute("id"));
		column.setColumnName(root.getAttribute("name"));
		column.setDomain(root.getAttribute("domain"));
		// A new list is built here and set at the end, which also replaces the root's list from
		// the constructor; a column without <category> children ends with an empty list, never
		// null.
		List<LiveBackChannel> columnList = new ArrayList<LiveBackChannel>();
		NodeList nodeList = root.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element property = (Element) node;
				if (property.getTagName().equals("img")) {
					column.setImg(XmlColumnHandler.text(property));
				} else if (property.getTagName().equals("url")) {
					column.setDocUrl(XmlColumnHandler.text(property));
				} else if (property.getTagName().equals("category")) {
					// The child is added before it is filled, so the list keeps document order.
					// The recursion goes as deep as the <category> nesting.
					LiveBackChannel child = new LiveBackChannel();
					columnList.add(child);
					getChildColumn(property, child);
				}
			}
		}
		column.setLowerColumn(columnList);
	}
}
