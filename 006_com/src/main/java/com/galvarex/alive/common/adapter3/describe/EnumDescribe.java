/*
 * Reads one enum element into a required value and an optional default, and writes them back as a
 * standalone enum element. load reads through AttrGetter. makeXMLElement builds a fresh DOM
 * document on each call and fills the element through AttrSetter.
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
 * An enum value of a property or method info: &lt;enum value="..." default="true"/&gt;.
 */
public class EnumDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(EnumDescribe.class);

	private String value = null;
	private String valueDefault = null;

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No enum attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);
		try
		{
			// Any exception from the required read, such as a missing value attribute, is logged
			// at fatal and turns into false. When that happens, value keeps its earlier content
			// and default is not read at all.
			value = attrGetter.getReqAttrAsString("value");
		}
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
		// Kept as the raw attribute string, e.g. "true", not parsed into a boolean.
		valueDefault = attrGetter.getOptAttrAsString("default");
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
		// The element belongs to this new document, so a caller that inserts it into another
		// document has to import or adopt it first.
		Document doc = parser.newDocument();
		Element root = doc.createElement("enum");
		AttrSetter attrSetter = new AttrSetter(root);
		// An instance that was never loaded gives <enum value=""/>, because the required value is
		// written even when null and an unset default is dropped.
		attrSetter.setReq("value", value);
		attrSetter.setOpt("default", valueDefault);
		doc.appendChild(root);
		return root;
	}

	public String getValue()
	{
		return value;
	}

	public String getValueDefault()
	{
		return valueDefault;
	}
}
