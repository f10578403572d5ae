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
 * A Unit of a UnitType: &lt;Unit key="..." nameKey="..." order="..." conversionFactor="..."/&gt;.
 */
public class UnitDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(UnitDescribe.class);

	private String key = null;
	private Integer nameKey = null;
	private Integer order = null;
	private Integer conversionFactor = null;

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No unit attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);
		try
		{
			key = attrGetter.getReqAttrAsString("key");
			order = attrGetter.getReqAttrAsInt("order");
			nameKey = attrGetter.getOptAttrAsInt("nameKey", "namekey", null);
			conversionFactor = attrGetter.getOptAttrAsInt("conversionFactor", null);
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
		Element root = doc.createElement("Unit");
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("key", key);
		attrSetter.setOpt("nameKey", nameKey);
		attrSetter.setReq("order", order);
		attrSetter.setOpt("conversionFactor", conversionFactor);
		doc.appendChild(root);
		return root;
	}

	public String getKey()
	{
		return key;
	}

	public Integer getNameKey()
	{
		return nameKey;
	}

	public Integer getOrder()
	{
		return order;
	}

	public Integer getConversionFactor()
	{
		return conversionFactor;
	}
}
