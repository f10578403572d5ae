/*
 * Holds one localized name: an integer key, a short description and an optional long description.
 * load fills the fields from a Name element, taking the key and short name from attributes and the
 * long description from the element's first text child. makeXMLElement writes the same shape back
 * as a new element.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class NameDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(NameDescribe.class.getName());

	private String			shortDescription;
	private String			longDescription;
	private Integer				key;

	public NameDescribe() {
		shortDescription	= null;
		longDescription		= null;
		key					= null;
	}
	
	public NameDescribe(String shortDescription, String longDescription, Integer key) {
		this.shortDescription	= shortDescription;
		this.longDescription	= longDescription;
		this.key				= key;
	}

	/**
	 * Fields are only assigned, never cleared, so on a reused describe any part absent from the
	 * new element keeps its earlier value.
	 */
	public boolean load(Node name) {
		NamedNodeMap nAttr = name.getAttributes();
		
		if (nAttr == null) {
			log.warn("There is no names attribute");
			return false;
		}

		Node k = nAttr.getNamedItem("key");
		
		// A missing or empty key attribute rejects the element. A non-integer key is only logged:
		// the key keeps its current value, and loading goes on to return true.
		if (k == null || k.getNodeValue() == null || k.getNodeValue().equals("")) {
			log.warn("There is no key");
			return false;
		} else {
			try {
				this.key = Integer.valueOf(k.getNodeValue());
			} catch (NumberFormatException nm) {
				log.warn("key value should be Integer");
				log.warn(nm);
			}
		}
		
		Node s = nAttr.getNamedItem("shortName");
		// Both attribute spellings are accepted because getNamedItem matches attribute names
		// exactly.
		if (s == null)  s = nAttr.getNamedItem("shortname");
		
		if (s == null) {
			log.debug("There is no short description");
		} else {
			this.shortDescription = s.getNodeValue();
		}
		
		NodeList l = name.getChildNodes();
		
		if (l == null || l.getLength() == 0) {
			log.debug("There is no long description");
		} else {
			// Only the first child is examined, and only if it is a text node. For example, a Name
			// element with key 5, shortName CPU and the text Processor use gives key 5, short CPU
			// and long Processor use.
			Node lDesc = l.item(0);
			if (lDesc instanceof Text) {
				Text longDesc = (Text) lDesc;
				this.longDescription = longDesc.getNodeValue();
			}
		}
		return true;
	}

	/**
	 * @return the key
	 */
	public Integer getKey() {
		return key;
	}

	/**
	 * @return the longDescription
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	public Node makeXMLElement() {
		Document doc = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("Name");

		// A null key is written as an empty key attribute and a missing long description as an
		// empty text child, so the element always carries both.
		if (this.key != null)
			root.setAttribute("key", String.valueOf(key));
		else
			root.setAttribute("key", "");
		
		root.setAttribute("shortName", this.shortDescription);
		
		if (this.longDescription != null) {
			Node child = doc.createTextNode(this.longDescription);
			root.appendChild(child);
		} else {
			Node child = doc.createTextNode("");
			root.appendChild(child);
		}
	
		doc.appendChild(root);
		
		return root;
	}

	/**
	 * @param shortDescription the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(Integer key) {
		this.key = key;
	}
}
