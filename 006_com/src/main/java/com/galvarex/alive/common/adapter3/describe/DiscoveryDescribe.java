/*
 * Converts a discovery definition between a DOM element and this object. load reads the required
 * key and integer nameKey attributes, then turns each DiscoveryParam child into a
 * DiscoveryParamDescribe and stops at the first one that fails. makeXMLElement goes the other way:
 * it builds a Discovery element in a new document and imports one element per loaded parameter.
 * Both methods share the parameter list, so the element written reflects the last load or setter
 * call.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes discovery.
 * Contains discovery parameters.
 */
public class DiscoveryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DiscoveryDescribe.class.getName());

	private String key = null;
	/**
	 * Null means no name key; makeXMLElement then leaves out the nameKey attribute.
	 */
	private Integer nameKey = null;
	
	/**
	 * Starts empty, so makeXMLElement works on an instance that was never loaded.
	 */
	private List<DiscoveryParamDescribe> discoveryKindParams = new ArrayList<DiscoveryParamDescribe>();

	/**
	 * Returns discovery parameters.
	 *
	 * @return Discovery parameters.
	 */			
	public List<DiscoveryParamDescribe> getDiscoveryKindParams() {
		return discoveryKindParams;
	}

	/**
	 * Sets discovery parameters.
	 *
	 * @param discoveryKindParams Discovery parameters to set.
	 */	
	public void setDiscoveryKindParams(List<DiscoveryParamDescribe> discoveryKindParams) {
		this.discoveryKindParams = discoveryKindParams;
	}

	/**
	 * Returns key.
	 *
	 * @return Key.
	 */	
	public String getKey() {
		return key;
	}

	/**
	 * Sets key.
	 *
	 * @param key Key to set.
	 */	
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Returns name key.
	 *
	 * @return Name key.
	 */
	public Integer getNameKey() {
		return nameKey;
	}

	/**
	 * Sets name key.
	 *
	 * @param nameKey Name key to set.
	 */
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	/**
	 * Loads discovery describe XML element.
	 *
	 * @param discovery Describe element.
	 * @return Operation successful or not.
	 */
	public boolean load(Node discovery) {
		// Cleared first so repeated loads do not pile up parameters; after a failed load, fields
		// read before the failure keep their values.
		discoveryKindParams = new ArrayList<DiscoveryParamDescribe>();
		NamedNodeMap cAttr = discovery.getAttributes();
		if (cAttr == null) {
			logger.warn("There is no discovery attributes");
			return false;
		}

		Node keyAttr = cAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid discovery id");
			return false;
		}
		key = keyAttr.getNodeValue();

		// Both the camel-case and the all-lowercase spelling are accepted, and the camel-case one
		// wins.
		Node nameKeyAttr = cAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			nameKeyAttr = cAttr.getNamedItem("namekey");
		}
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid discovery name id");
			return false;
		}
		
		try {
			// For example "42" gives 42, while "4x2" or " 42" throws and makes the load fail.
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		} catch (NumberFormatException nm) {
			logger.warn("Invalid discovery name id: " + nm.getMessage());
			return false;
		}

		NodeList childList = discovery.getChildNodes();
		if (childList != null ) {
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				// Names are trimmed and compared ignoring case, so text and comment nodes are
				// skipped.
				if ( "DiscoveryParam".equalsIgnoreCase(child.getNodeName().trim()) ) {
					DiscoveryParamDescribe temp = new DiscoveryParamDescribe();
					// One bad parameter fails the whole load, and parameters added before it stay
					// in the list.
					if (!temp.load(child)) {
						return false;
					}
					discoveryKindParams.add(temp);
				}
			}
		}
		return true;
	}

	/**
	 * Creates XML element.
	 *
	 * @return XML element.
	 */	
	public Node makeXMLElement() {
		// Each call creates its own document, so callers must import the returned node into their
		// own document, as done for the parameters below.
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
		root = doc.createElement("Discovery");
		root.setAttribute("key", key);
		if (nameKey != null) {
			root.setAttribute("nameKey", String.valueOf(nameKey));
		}
		for (DiscoveryParamDescribe field: discoveryKindParams) {
			root.appendChild(doc.importNode(field.makeXMLElement(), true));
		}
		doc.appendChild(root);
		return root;
	}
}
