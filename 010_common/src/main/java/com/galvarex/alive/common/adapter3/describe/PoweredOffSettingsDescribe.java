/*
 * Holds powered-off settings read from a DOM node and can write them back as a new XML element.
 * load takes the attributes of a PoweredOffSettings element, records an optional inherit policy,
 * and reads a filter threshold that may be absent only when that policy is present. makeXMLElement
 * builds a fresh document from the current fields, so it reflects load and any later
 * setFilterThreshold call.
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

public class PoweredOffSettingsDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(PoweredOffSettingsDescribe.class);
	
	private String inheritPolicy = null;
	private double filterThreshold;
	
	private static final long serialVersionUID = -3290862582216789365L;

	public String getInheritPolicy(){
		return inheritPolicy;
	}
	
	public double getFilterThreshold() {
		return filterThreshold;
	}

	public void setFilterThreshold(double filterThreshold) {
		this.filterThreshold = filterThreshold;
	}
	
	boolean load(Node poweredOffSettingsNode) {
		NamedNodeMap poweredOffSettingsAttributes = ParseDescribeUtil.getAttributesForElement(poweredOffSettingsNode, "PoweredOffSettings");
		if (poweredOffSettingsAttributes == null) {
			return false;
		}
		// A non-null result here marks the setting as inherited and decides whether the threshold
		// is required.
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(poweredOffSettingsAttributes, "PoweredOffSettings", false);
		boolean isInherit = inheritPolicy != null;
		Double tmp = ParseDescribeUtil.getDoubleAttribute(poweredOffSettingsAttributes, "PoweredOffSettings", "filterThreshold", !isInherit);
		// If inherited and no threshold is given, filterThreshold keeps whatever value it already
		// held.
		if (tmp == null) {
			// A missing threshold is only acceptable when inherited
			if (!isInherit) {
				return false;
			}
		} else {
			filterThreshold = tmp;
		}
		return true;
	}
	
	public Node makeXMLElement() {	
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder(); 
        } catch (ParserConfigurationException e) {
        	logger.warn("Failed to create document builder", e);
        	// Callers get null rather than an exception when no builder can be created.
        	return null;
        }		
		Document doc = parser.newDocument();
		Element root = doc.createElement("PoweredOffSettings");
		doc.appendChild(root);
		AttrSetter attrSetter = new AttrSetter(root);
		// an inherited setting loaded without a threshold keeps 0, which is not written as one
		if (inheritPolicy == null || filterThreshold != 0) {
			attrSetter.setReq("filterThreshold", String.valueOf(filterThreshold));
		}
		// The element belongs to its own new Document, so another document must import it before
		// appending it.
		return root;
	}
}
