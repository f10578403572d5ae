/*
 * Reads and writes a ComplexMethodInfoList element. Parsing of dataType and Metadata children and
 * their output are left to ComplexMethodInfoType; this class adds only the element name and an
 * attribute check.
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

public class ComplexMethodInfoListDescribe extends ComplexMethodInfoType implements Serializable
{

	private static final long serialVersionUID = 1068570705427443621L;
	private static final Logger logger = Logger.getLogger(ComplexMethodInfoListDescribe.class);

	@Override
	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}//if
		// The superclass reads the required dataType and the Metadata children; its result is
		// returned as is.
		boolean rc=super.load(node);
		return rc;
	}//load

	public Node makeXMLElement()
	{
		Document doc = null;
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try
		{
			parser = factory.newDocumentBuilder();
		}//try
		catch (ParserConfigurationException e)
		{
			logger.fatal(e);
			return null;
		}//catch
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("ComplexMethodInfoList");
		// Writes dataType and the imported Metadata elements onto root; null is returned only when
		// no DocumentBuilder can be configured.
		super.save(doc, root);

		doc.appendChild(root);
		return root;
	}//makeXMLElement
}
