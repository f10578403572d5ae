/*
 * Reads one Metadata element into a required key and an optional value, and writes them back as a
 * standalone Metadata element. Loading goes through AttrGetter and writing through AttrSetter.
 * Each makeXMLElement call creates its own DOM document.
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
 * A key/value Metadata entry of a method or method info.
 */
public class MetadataDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(MetadataDescribe.class);

	private String key = null;
	private String value = null;

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No metadata attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);
		try
		{
			// A failed required read is logged at fatal and makes load return false. key keeps its
			// previous content and value is not read.
			key = attrGetter.getReqAttrAsString("key");
		}
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
		// Read only after key succeeded, so a node without a key never changes value.
		value = attrGetter.getOptAttrAsString("value");
		return true;
	}

	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try
		{
			parser = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			logger.fatal(e);
			return null;
		}
		// The returned element is owned by this fresh document, so it must be imported or adopted
		// before it goes into another document.
		Document doc = parser.newDocument();
		Element root = doc.createElement("Metadata");
		AttrSetter attrSetter = new AttrSetter(root);
		// key is always written, as an empty attribute when null, while value is left out when
		// null. For example, key "a" with no value gives <Metadata key="a"/>.
		attrSetter.setReq("key", key);
		attrSetter.setOpt("value", value);
		doc.appendChild(root);
		return root;
	}
}
