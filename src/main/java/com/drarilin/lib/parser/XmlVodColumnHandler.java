/*
 * Turns an XML stream into a tree of VodColumn objects. The constructor parses it with DOM, copies
 * the root's success and id attributes, and passes the root element to getChildColumn, which fills
 * a column and recurses into its category children. The result sits in the public vodColumn field
 * once the constructor returns. On a parse or read error the trace is printed and the field keeps
 * whatever was set before the failure.
 */
package com.drarilin.lib.parser;

import com.drarilin.lib.entity.VodColumn;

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

public class XmlVodColumnHandler {

	public VodColumn vodColumn = new VodColumn();

	public XmlVodColumnHandler(InputStream is) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off external entity loading. If the factory rejects the first feature, the
			// second is not attempted and parsing goes on without either.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// the parser does not support these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			String success = root.getAttribute("success");
			// DOM returns an empty string for a missing attribute, so the empty check leaves
			// success unset when the root has none.
			if (success != null && !"".equals(success)) {
				vodColumn.setSuccess(success);				
			}
			String rootid = root.getAttribute("id");
			if (rootid != null && !rootid.equals("")){
				vodColumn.setColumnid(rootid);
			}
			getChildColumn(root, vodColumn);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public void getChildColumn(Element root, VodColumn vodColumn) {
		NodeList nodeList = root.getChildNodes();
		
		// Sets the id again from the same attribute the constructor read, then name and domain; an
		// attribute that is absent arrives as an empty string.
		vodColumn.setColumnid( root.getAttribute("id"));
		vodColumn.setColumnName(root.getAttribute("name"));
		vodColumn.setDomain(root.getAttribute("domain"));
		
		List<VodColumn> vodColumnList = new ArrayList<VodColumn>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element property = (Element) node;

				if (property.getTagName().equals("img"))
					vodColumn.setImg(XmlColumnHandler.text(property));
				else if (property.getTagName().equals("url"))
					vodColumn.setDocUrl(XmlColumnHandler.text(property));

				if (property.getTagName().equals("category")) {
					VodColumn vodColumntmp = new VodColumn();
					vodColumnList.add(vodColumntmp);
					// Recursion goes one level deeper per nested category element. The child is
					// added to the list before it is filled, and every child is filled whether or
					// not the filter below keeps it.
					getChildColumn(property, vodColumntmp);
				}
			}
			
		}
		// keep only sub columns that have a document url
		List<VodColumn> list = new ArrayList<VodColumn>();
		// Example: three category children where only the second has a non-empty url give a list
		// holding just that one; the dropped children take their own sub-columns with them.
		for (int i = 0; i < vodColumnList.size(); i++){
			VodColumn vod = vodColumnList.get(i);
			if (vod.getDocUrl() != null && !"".equals(vod.getDocUrl())){
				list.add(vod);
			}
		}
		vodColumn.setVodColumnList(list);
	}

}
