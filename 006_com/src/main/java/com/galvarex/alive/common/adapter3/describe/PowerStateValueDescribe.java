/*
 * Holds one key/value pair of a power state, read from and written to a PowerStateValue element;
 * the key attribute is stored in state. Equality and hashing use state alone, so a set of these
 * holds at most one entry per key.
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

public class PowerStateValueDescribe implements Serializable {
	private static final long serialVersionUID = -5081910759210499441L;

	private static final Logger logger = Logger.getLogger(PowerStateValueDescribe.class.getName());

	private String state;
	private String value;

	/**
	 * Both the key and value attributes are required, and a missing one logs a warning and returns
	 * false. When only value is missing, state has already been overwritten by then.
	 */
	public boolean load(Node attribute) {
		NamedNodeMap attr = attribute.getAttributes();
        if (attr == null) {
				logger.warn("There is no resource attributes");
				return false;
        }

        Node attrKey = attr.getNamedItem("key");
        if (attrKey == null){
        	logger.warn("Invalid PowerStateValue key");
        	return false;
        }
        state = attrKey.getNodeValue();

        Node attrVal = attr.getNamedItem("value");
        if (attrVal == null){
        	logger.warn("Invalid PowerStateValue value");
        	return false;
        }
        value = attrVal.getNodeValue();

		return true;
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
		root = doc.createElement("PowerStateValue");

		// Both attributes are written unconditionally, mirroring load, which accepts no element
		// without them.
		root.setAttribute("key", state);
		root.setAttribute("value", value);
		doc.appendChild(root);
		return root;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}


	@Override
	public int hashCode() {
		assert state != null;
		return state.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == this) return true;
		if(obj instanceof PowerStateValueDescribe) {
			PowerStateValueDescribe oth = (PowerStateValueDescribe)obj;
			assert state != null;
			return state.equals(oth.state);
		}
		return false;
	}

}
