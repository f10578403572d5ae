/*
 * Holds one computed metric, made of a MetricKey and an expression string, read from the "key" and
 * "expression" attributes of a node and written back as a ComputedMetric element. Equality and
 * hashing use only the key, so in a map or set two instances with the same key but different
 * expressions count as one entry.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ComputedMetricDescribe implements Serializable {

	private static final long serialVersionUID = -6933737016737348522L;
	private static final Logger logger =Logger.getLogger(ResourceAttributeDescribe.class.getName());
	private MetricKey key;
	private String expression;

	public boolean load(Node attribute) {
		NamedNodeMap attr = attribute.getAttributes();
		if (attr == null) {
			logger.warn("There is no resource attributes");
			return false;
		}
		Node keyAttr = attr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid computed metric key");
			return false;
		}
		String keyStr = keyAttr.getNodeValue();
		// The key is parsed and stored before the expression is checked, so if the expression
		// attribute is missing, load returns false with the new key already set and the old
		// expression still in place.
		key = MetricKey.parseMetricKey(keyStr);

		Node expAttr = attr.getNamedItem("expression");
		if (expAttr == null) {
			logger.warn("Invalid computed metric expression");
			return false;
		}
		expression = expAttr.getNodeValue();
		return true;
	}
	
	public Node makeXMLElement() {
		Document doc = null;   // Document is the Document Object Model object (tree)
		//A factory is an easy way to create parsers
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		// Create an empty Document
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("ComputedMetric");
		// The key must already be set by load or setKey; the attribute value comes from the key's
		// getMetric.
		root.setAttribute("key", key.getMetric());
		root.setAttribute("expression", this.expression);
		//Add the root to document
		doc.appendChild(root);
		return root;
	}

	/**
	 * @return the key
	 */
	public MetricKey getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(MetricKey key) {
		this.key = key;
	}

	/**
	 * @return the expression
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * @param expression the expression to set
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	@Override
	public int hashCode() {
		// A null key hashes to 0, which matches equals, where a null key is equal only to the same
		// instance.
		return key != null ? key.hashCode() : 0;	
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = this == obj;
		if (!result && obj instanceof ComputedMetricDescribe) {
			ComputedMetricDescribe other = (ComputedMetricDescribe) obj;
			// Compares keys only; for example, two metrics whose keys are equal but whose
			// expressions differ are equal.
			result = key != null && key.equals(other.key);
		}
		
		return result;
	}
}
