/*
 * Base for one policy package entry: load reads the id and enabled attributes of an element named
 * elementName and keeps the whole attribute map so subclasses can read more from it, and
 * makeXMLElement writes an element of that name back with those two attributes.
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

public class PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;

	private final static Logger logger = Logger.getLogger(PolicyPackageEntryDescribe.class);
	
	protected String elementName;
	/**
	 * Set by load and read by subclass load methods once super.load returns true; null until load
	 * runs.
	 */
	protected NamedNodeMap attributes;
	
	protected String id;
	protected boolean enabled;
	
	
	public PolicyPackageEntryDescribe(String elementName) {
		super();
		this.elementName = elementName;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Returns false if the element's attributes cannot be got or if id or enabled comes back null;
	 * attributes and id may already be overwritten by then.
	 */
	public boolean load(Node node) {
		attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
		if (attributes == null) {
			return false;
		}		
		id = ParseDescribeUtil.getStringAttribute(attributes, elementName, "id", true);
		if (id == null) {
			return false;
		}
		Boolean tmpEnabled = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "enabled", true);
		if (tmpEnabled == null) {
			return false;
		}
		enabled = tmpEnabled;
		return true;
	}
	
	/**
	 * Builds its own document per call, so callers must import the returned node into theirs.
	 */
	public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder(); 
        } catch (ParserConfigurationException e) {
        	logger.warn("Failed to create document builder", e);
        	return null;
        }		
		Document doc = parser.newDocument();
		Element root = doc.createElement(elementName);
		doc.appendChild(root);
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("id", id);
		attrSetter.setReq("enabled", String.valueOf(enabled));
		return root;
	}
}
