/*
 * Reads and writes a ComplexMethodInfoSet element, adding an optional duplicate flag to the
 * dataType and Metadata handling of ComplexMethodInfoType. The flag is read before delegating to
 * the superclass and written before the superclass adds its own attribute and children.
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

public class ComplexMethodInfoSetDescribe extends ComplexMethodInfoType implements Serializable
{

	private static final long serialVersionUID = 3396561764711328255L;
	private static final Logger logger = Logger.getLogger(ComplexMethodInfoSetDescribe.class);
	/**
	 * False until load finds the attribute or a setter changes it.
	 */
	private Boolean isDupAllowed=false;

	@Override
	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}//if
		AttrGetter attrGetter=new AttrGetter(attr);
		// Read before super.load, so the flag keeps its new value even when the superclass then
		// returns false.
		isDupAllowed=attrGetter.getOptAttrAsBoolean("isDupAllowed", false);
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
		root = doc.createElement("ComplexMethodInfoSet");
		AttrSetter attrSetter= new AttrSetter(root);
		// Same default false as in load.
		attrSetter.setOpt("isDupAllowed", isDupAllowed, false);
		super.save(doc, root);

		doc.appendChild(root);
		return root;
	}//makeXMLElement

	public Boolean getIsDupAllowed()
	{
		return isDupAllowed;
	}

	public void setIsDupAllowed(boolean isDupAllowed)
	{
		this.isDupAllowed = isDupAllowed;
	}
}
