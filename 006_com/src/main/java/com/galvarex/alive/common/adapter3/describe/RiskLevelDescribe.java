/*
 * Reads the required value attribute of a RiskLevel element and writes it back as a standalone
 * RiskLevel element built in a new DOM document. load fails, with a warning or a fatal log, when
 * the node has no attribute map or the attribute can't be read.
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
 * The RiskLevel element of the RiskLevelSettings of a policy.
 */
public class RiskLevelDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(RiskLevelDescribe.class);

	private String value = null;

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("Missing risk level attributes");
			return false;
		}
		try
		{
			// On an exception, value keeps whatever an earlier load left in it, but load still
			// reports false.
			value = new AttrGetter(attr).getReqAttrAsString("value");
		}
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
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
		Document doc = parser.newDocument();
		Element root = doc.createElement("RiskLevel");
		// A never-loaded instance yields <RiskLevel value=""/>, since the required attribute is
		// written even when value is null.
		new AttrSetter(root).setReq("value", value);
		doc.appendChild(root);
		return root;
	}
}
