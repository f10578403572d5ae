/*
 * Reads the key and type attributes of an Impact element into two strings and can rebuild an
 * equivalent Impact element from them. Neither value is checked against the expected kinds of
 * impact.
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
 *
 * This class represents the description of a single problem impact
 *   <Impact key="ImpactForThisProblem" type="health/risk/efficiency"/>
 *
 */

public class ProblemImpactDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(ProblemImpactDescribe.class);
	// Impact type could be health, risk or efficiency
	private String type;
	// Impact key
	// i.e. key="ImpactForThisProblem"
	private String key;

	private static final long serialVersionUID = 3152715663714374989L;

		/**
		 * A node with no attribute map counts as success, and DOM returns null attributes for any
		 * non-element node; key and type then stay null. An element that lacks key or type fails.
		 * Key is assigned before type is checked, so a load that fails on type still leaves key
		 * set.
		 */
		public boolean load(Node resource) {
			NamedNodeMap rAttr = resource.getAttributes();
			if (rAttr == null) {
				logger.info("No Impact is defined in a problem definition");
				return true;
			}
			Node keyAttr = rAttr.getNamedItem("key");
			if (keyAttr == null) {
				logger.error("No key is defined for Impact");
				return false;
			}
			key = keyAttr.getNodeValue();

			Node typeAttr=rAttr.getNamedItem("type");
			if (typeAttr==null){
				logger.error("No type is defined for Impact");
				return false;
			}
			this.type=typeAttr.getNodeValue();
			return true;
		}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Builds the element inside a fresh Document of its own. A caller must import it into its own
	 * tree before appending, as ProblemStateDescribe does with a deep importNode.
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
			Element root = doc.createElement("Impact");
			AttrSetter attrSetter = new AttrSetter(root);
			attrSetter.setReq("key", key);
		attrSetter.setReq("type",type);

			return root;
		}


}
