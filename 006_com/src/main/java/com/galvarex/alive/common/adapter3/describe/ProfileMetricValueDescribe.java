/*
 * Holds one metric key and value pair. The pair is filled by the constructor, the setters, or load
 * from a ProfileMetricValue element's metricKey and value attributes, and is written back as a
 * ProfileMetricValue element.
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

public class ProfileMetricValueDescribe implements Serializable {

	private static final long serialVersionUID = -1L;

	private static final Logger logger = Logger.getLogger(ProfileMetricValueDescribe.class);

	private String metricKey;

	private String value;

	public ProfileMetricValueDescribe() {

	}

	public ProfileMetricValueDescribe(String metricKey, String value) {

		this.metricKey = metricKey;
		this.value = value;
	}

	/**
	 * Both attributes are required: a missing attribute map, metricKey or value fails the load.
	 * Because metricKey is assigned first, a failure on value leaves the new key stored beside the
	 * old value.
	 */
	public boolean load(Node resource) {

		NamedNodeMap rAttr = resource.getAttributes();

		if (rAttr == null) {
			logger.error("No profile metric value is defined");
			return false;
		}

		Node metricKeyAttr = rAttr.getNamedItem("metricKey");
		if (metricKeyAttr == null) {
			logger.error("No profile metric key is definied");
			return false;
		}
		this.metricKey = metricKeyAttr.getNodeValue();

		Node valueAttr = rAttr.getNamedItem("value");
		if (valueAttr == null) {
			logger.error("No profile metric value is defined");
			return false;
		}
		this.value = valueAttr.getNodeValue();


		return true;
	}

	public String getMetricKey() {

		return metricKey;
	}

	/**
	 * Returns the value just stored, since a Java assignment expression yields the assigned value.
	 */
	public String setMetricKey(String metricKey) {

		return this.metricKey = metricKey;
	}

	public String getValue() {

		return value;
	}

	public void setValue(String value) {

		this.value = value;
	}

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
		Element root = doc.createElement("ProfileMetricValue");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("metricKey", metricKey);

		attrSetter.setReq("value", value);

		// Unlike the Problem builders here, the element is also made the document element of its
		// new Document before being returned.
		doc.appendChild(root);

		return root;
	}
}
