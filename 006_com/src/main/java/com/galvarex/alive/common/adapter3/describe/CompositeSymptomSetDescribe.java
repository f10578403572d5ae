/*
 * Reads a nested group of symptom sets from a DOM node and writes it back as a SymptomSets
 * element. load first requires an "operator" attribute, then walks the child nodes: SymptomSet
 * children become SymptomSetDescribe objects, and SymptomSets children recurse into a new
 * CompositeSymptomSetDescribe. Only children whose own load succeeds are kept. makeXMLElement
 * rebuilds the same shape by asking each kept child for its element and importing it under a fresh
 * SymptomSets root.
 */
package com.galvarex.alive.common.adapter3.describe;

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

public class CompositeSymptomSetDescribe extends AbstractSymptomSetDescribe  {
	
	private static final Logger logger = Logger.getLogger(CompositeSymptomSetDescribe.class);

	private String operator;
	/**
	 * Stays null until load accepts its first child, so a group with no valid children reports
	 * null from getSymptoms rather than an empty list; makeXMLElement checks for this null.
	 */
	private List<AbstractSymptomSetDescribe>  symptoms =  null;
	private static final long serialVersionUID = -4613128930568963353L;

	public boolean load(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();
		// getAttributes returns null for nodes that are not elements, such as text nodes, so such
		// a node is rejected before any field is touched.
		if (rAttr == null) {
			logger.warn("No symptoms are defined");
			return false;
		}
		Node operatorAttr = rAttr.getNamedItem("operator");
		if (operatorAttr == null) {
			logger.error("No operator is definied");
			return false;
		}
		// Read only after the null check passes; if load returns false earlier, the previous
		// operator value is left unchanged.
		operator = operatorAttr.getNodeValue();
		NodeList symptomList = resource.getChildNodes();
		if (symptomList != null) {
			// Text, comment and other non-matching children fall through both name tests and are
			// ignored, so whitespace between elements does no harm.
			for (int k = 0; k < symptomList.getLength(); k++) {
				Node symptomNode = symptomList.item(k);
				if ("SymptomSet".equalsIgnoreCase(symptomNode.getNodeName().trim())
						|| "symptomset".equalsIgnoreCase(symptomNode.getNodeName().trim())) {
					SymptomSetDescribe  symptomSetDescribe = new SymptomSetDescribe();
					// A child that fails to load is dropped without a message, and the group's own
					// load still returns true.
					if (symptomSetDescribe.load(symptomNode)) {
						if (symptoms == null) 
							symptoms =  new ArrayList<AbstractSymptomSetDescribe>();
						symptoms.add(symptomSetDescribe);
					}
				}
				else if ("SymptomSets".equalsIgnoreCase(symptomNode.getNodeName().trim())
						|| "symptomsets".equalsIgnoreCase(symptomNode.getNodeName().trim())) {
					CompositeSymptomSetDescribe  compositeSymptomSetDescribe = new CompositeSymptomSetDescribe();
					// The recursion depth follows the nesting of SymptomSets elements in the
					// input.
					if (compositeSymptomSetDescribe.load(symptomNode)) {
						if (symptoms == null) 
							symptoms =  new ArrayList<AbstractSymptomSetDescribe>();
						symptoms.add(compositeSymptomSetDescribe);
					}
				}
			}
		}
		// Returns true even when no child was accepted, leaving symptoms null.
		return true;
	}
	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}
	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}
	/**
	 * @return the symptoms
	 */
	public List<AbstractSymptomSetDescribe> getSymptoms() {
		return symptoms;
	}
	/**
	 * @param symptoms the symptoms to set
	 */
	public void setSymptoms(List<AbstractSymptomSetDescribe> symptoms) {
		this.symptoms = symptoms;
	}
	
	public Node makeXMLElement() {
		Document doc = null;   // Document is the Document Object Model object (tree)
		Element root = null;
		//A factory is an easy way to create parsers
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		// Create an empty Document
		doc = parser.newDocument();
		// Uses the same element name that load recognises for a nested group, so the output of one
		// call can be read back as a child of another group.
		root = doc.createElement("SymptomSets");
		AttrSetter attrSetter = new AttrSetter(root);
		
		if (operator != null)
			attrSetter.setReq("operator",operator);
		if (symptoms != null) {
			for (AbstractSymptomSetDescribe symptom:symptoms) {
				if (symptom instanceof CompositeSymptomSetDescribe) {
					// Each child builds its element in its own Document, and DOM does not allow a
					// node from one document to be appended to another; importNode with deep=true
					// copies the whole subtree into this document first.
					root.appendChild(doc.importNode(((CompositeSymptomSetDescribe)symptom).makeXMLElement(), true));
				}
				else if (symptom instanceof SymptomSetDescribe) {
					root.appendChild(doc.importNode(((SymptomSetDescribe)symptom).makeXMLElement(), true));
				}
				else {
					// An element type other than the two known describers is logged and left out
					// of the output, so the written XML can have fewer children than the list.
					logger.warn("Non supported SymptomSet");
				}
			}
		}

		return root;
	}

}
