package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The Config element of a capacity definition: its settings, kept as the element's attributes.
 */
public class CapacityDefinitionConfigDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(CapacityDefinitionConfigDescribe.class);

	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	public boolean load(Node node)
	{
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No capacity definition config attributes");
			return false;
		}
		for (int i = 0; i < attr.getLength(); i++)
		{
			settings.put(attr.item(i).getNodeName(), attr.item(i).getNodeValue());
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
		Element root = doc.createElement("Config");
		AttrSetter attrSetter = new AttrSetter(root);
		for (Map.Entry<String, String> setting : settings.entrySet())
		{
			attrSetter.setReq(setting.getKey(), setting.getValue());
		}
		doc.appendChild(root);
		return root;
	}

	public Map<String, String> getSettings()
	{
		return settings;
	}
}
