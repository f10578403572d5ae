/*
 * Parses a Recommendation element's ref attribute and its optional priority attribute as plain
 * strings. It writes them back out as a Recommendation element, leaving priority out when it was
 * absent on input.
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

/**
 * This class represents the description of a single problem recommendation
 *
 * <Recommendation ref="REC_VM_1" priority="1"/>
 *
 */

public class ProblemRecommendationDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(ProblemRecommendationDescribe.class);
	// Recommendation id
	private String recRef;
	// Recommendation priority
	private String priority;

	private static final long serialVersionUID = -6958327502625274318L;

	// This is just parsing - no validation for checking that the ref refers to a defined recommendation

	public boolean load(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();
		// Unlike ProblemImpactDescribe, a node with no attribute map is a failure here, so
		// ProblemRecommendationsDescribe drops it from its list.
		if (rAttr == null) {
			logger.warn("No recommendation is definition in a problem definition");
			return false;
		}

		Node recRefAttr = rAttr.getNamedItem("ref");
		if (recRefAttr == null) {
			logger.error("No recommendation reference is definied");
			return false;
		}
		recRef = recRefAttr.getNodeValue();
		Node priorityAttr = rAttr.getNamedItem("priority");
		// Priority is optional: a missing attribute is only logged, priority stays null and the
		// load still succeeds.
		if (priorityAttr == null) {
			logger.warn("No priority is definied");
		}else{
			priority = priorityAttr.getNodeValue();
		}
		return true;
	}

	public String getRecRef() {
		return recRef;
	}

	public void setRecRef(String recRef) {
		this.recRef = recRef;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * The element lives in its own new Document, so ProblemRecommendationsDescribe deep-copies it
	 * with importNode before appending it.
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
		Element root = doc.createElement("Recommendation");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("ref",recRef);
		// Skipping a null priority keeps round trips stable: an element loaded as ref="REC_VM_1"
		// with no priority is written back with ref alone.
		if (priority!=null) {
			attrSetter.setReq("priority", priority);
		}
		return root;
	}

}
