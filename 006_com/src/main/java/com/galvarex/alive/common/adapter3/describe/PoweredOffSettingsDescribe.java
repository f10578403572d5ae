/*
 * Holds the powered-off settings read from a PoweredOffSettings XML element: an optional inherit
 * policy and a filter threshold. load fills both fields from the element's attributes and reports
 * whether the element was usable. makeXMLElement builds a new PoweredOffSettings element in a
 * fresh DOM document from the current threshold. The threshold can also be set directly between
 * these calls.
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

@Deprecated
public class PoweredOffSettingsDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(PoweredOffSettingsDescribe.class);

	private String inheritPolicy = null;
	private Double filterThreshold;

	private static final long serialVersionUID = -3290862582216789365L;

	public String getInheritPolicy() {
		return inheritPolicy;
	}

	public Double getFilterThreshold() {
		return filterThreshold;
	}

	public void setFilterThreshold(Double filterThreshold) {
		this.filterThreshold = filterThreshold;
	}
	
	/**
	 * Returns false when the node yields no PoweredOffSettings attributes, or when no inherit
	 * policy is present and no filterThreshold is read; inheritPolicy is overwritten on every call
	 * that gets past the attribute check.
	 */
	boolean load(Node poweredOffSettingsNode) {
		NamedNodeMap poweredOffSettingsAttributes = ParseDescribeUtil.getAttributesForElement(poweredOffSettingsNode, "PoweredOffSettings");
		if (poweredOffSettingsAttributes == null) {
			return false;
		}

		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(poweredOffSettingsAttributes, "PoweredOffSettings", false);
		boolean isInherit = inheritPolicy != null;
		Double tmp = ParseDescribeUtil.getDoubleAttribute(poweredOffSettingsAttributes, "PoweredOffSettings", "filterThreshold", !isInherit);
		if (tmp == null && !isInherit) {
			return false;
		}
		else if (tmp != null) {
			filterThreshold = tmp;
		}

		return true;
	}
	
	public Node makeXMLElement() {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            // Callers get null when no document builder can be made.
            return null;
        }
        doc = parser.newDocument();
        Element root = null;
        root = doc.createElement("PoweredOffSettings");

        doc.appendChild(root);

        AttrSetter attrSetter = new AttrSetter(root);
        // A null threshold leaves the element with no attributes.
        if (filterThreshold != null) {
            attrSetter.setReq("filterThreshold", String.valueOf(filterThreshold));
        }

		return root;
	}
}
