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

/**
 * Represents policy change entry which consists of:
 * - unique id
 * - enable/disable state
 * The class is used as base class for describe classes representing
 *  - problems
 *  - symptoms
 */
public class PolicyPackageEntryDescribe implements Serializable {
	/**
	 * Describes one policy entry by id and enabled state; subclasses read and write extra
	 * attributes on the same element.
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(PolicyPackageEntryDescribe.class);
	protected String elementName;
	protected String id;
	protected Boolean enabled;

	public PolicyPackageEntryDescribe(String elementName) {
		this.elementName = elementName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Loads description from <element_name id="" enabled=""> element. Method could be overridden in the derived describes to load other attributes
	 * @param node is node to parse
	 * @return Map of attributes whose value was set via id and enabled attributes
	 */
	public NamedNodeMap load(Node node) {
		// A null map means the node is not the expected element; load returns null, and subclasses
		// then skip their own attributes.
		NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
		if (attributes == null) {
			return null;
		}

		// An entry without an id fails the load; enabled is not read, so it keeps any value from
		// an earlier load.
		id = ParseDescribeUtil.getStringAttribute(attributes, elementName, "id", true);
		if (id == null) {
			return null;
		}
		// enabled may still be null here; the Policy subclasses treat a null enabled as a failed
		// load.
		enabled = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "enabled", true);
		return attributes;
	}

	public Node makeXMLElement() {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();
        // Each call builds a fresh Document and makes root its document element, so callers must
        // import the node before adding it to another document.
        Element root = doc.createElement(elementName);
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("id", id);
        // enabled is written only when known, so an entry loaded without it writes back without
        // the attribute.
        if (enabled != null) {
        	attrSetter.setReq("enabled", String.valueOf(enabled));
        }
		return root;
	}

}
