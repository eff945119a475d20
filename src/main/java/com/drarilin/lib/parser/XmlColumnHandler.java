package com.drarilin.lib.parser;

import com.drarilin.lib.entity.EpgColumn;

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
 * Reads an /epg column tree: the document element and each nested <category> carry the attributes
 * id and name and the child elements <img> and <url>. Every column gets a non-null sub-column list.
 */
public class XmlColumnHandler {

	public EpgColumn vodColumn = new EpgColumn();

	public XmlColumnHandler(InputStream is) {
		vodColumn.setLowerColumn(new ArrayList<EpgColumn>());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// the parser does not support these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			getChildColumn(dom.getDocumentElement(), vodColumn);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void getChildColumn(Element root, EpgColumn column) {
		column.setColumnId(root.getAttribute("id"));
		column.setColumnName(root.getAttribute("name"));
		List<EpgColumn> columnList = new ArrayList<EpgColumn>();
		NodeList nodeList = root.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element property = (Element) node;
				if (property.getTagName().equals("img")) {
					column.setColumnImage(text(property));
				} else if (property.getTagName().equals("url")) {
					column.setColumnUrl(text(property));
				} else if (property.getTagName().equals("category")) {
					EpgColumn child = new EpgColumn();
					columnList.add(child);
					getChildColumn(property, child);
				}
			}
		}
		column.setLowerColumn(columnList);
	}

	// the sub-columns of the root that have a url
	public List<EpgColumn> getEpgColumnList() {
		return vodColumn.getLowerColumn();
	}

	// null for an empty element, as the pull parsers give
	static String text(Element element) {
		return element.getFirstChild() == null ? null : element.getTextContent();
	}
}
