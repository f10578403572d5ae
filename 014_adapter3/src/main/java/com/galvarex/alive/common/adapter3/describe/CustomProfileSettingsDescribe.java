/*
 * Holds the list of custom profile UUIDs that a policy enables, plus its inherit policy value.
 * Both are read from a CustomProfileSettings element whose CustomProfile children each carry a
 * profileId. load parses that element through ParseDescribeUtil helpers, and makeXMLElement writes
 * the UUID list back out as child elements. handleInheritPolicy replaces the list with the one
 * from a source policy.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomProfileSettingsDescribe implements Serializable
{
	private static final long serialVersionUID = 4997547396636744380L;
	private static final Logger logger = LogManager.getLogger(CustomProfileSettingsDescribe.class);

	private String inheritPolicy = null;
	/**
	 * Null until load or the second constructor sets it; that constructor keeps the caller's list
	 * object rather than a copy.
	 */
	private List<UUID> enabledCustomProfileUuids;

	public CustomProfileSettingsDescribe()
	{

	}

	public CustomProfileSettingsDescribe(List<UUID> enabledCustomProfileUuids)
	{
		this.enabledCustomProfileUuids = enabledCustomProfileUuids;
	}

	public String getInheritPolicy()
	{
		return inheritPolicy;
	}

	public List<UUID> getEnabledCustomProfileUuids()
	{
		return enabledCustomProfileUuids;
	}

	boolean load(Node node)
	{
		// <CustomProfileSettings inheritPolicy="yes">
		// <CustomProfile profileId="" />
		// </CustomProfileSettings>

		NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, "CustomProfileSettings");
		// When the helper gives no attributes, nothing is read and load returns false. Otherwise
		// load returns true even if no CustomProfile child is found, leaving an empty list.
		if (attributes != null)
		{
			inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(attributes, "CustomProfileSettings", false);
			
			NodeList childNodes = node.getChildNodes();
			if (childNodes != null)
			{
				// A new list is made on each load, so UUIDs from an earlier load are dropped.
				enabledCustomProfileUuids = new ArrayList<UUID>();
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					Node childNode = childNodes.item(i);
					if ("CustomProfile".equalsIgnoreCase(childNode.getNodeName().trim()))
					{
						NamedNodeMap childNodeAttributes = childNode.getAttributes();
						if (childNodeAttributes != null)
						{
							String id = ParseDescribeUtil.getStringAttribute(childNodeAttributes, "CustomProfile", "profileId", true);
							// UUID.fromString throws IllegalArgumentException on text that is not
							// in UUID form, and that exception passes out of load.
							UUID uuid = id != null ? UUID.fromString(id) : null;
							if (uuid != null)
								enabledCustomProfileUuids.add(uuid);
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try
		{
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e)
		{
			logger.warn("Failed to create document builder", e);
			return null;
		}

		Document doc = parser.newDocument();

		Element root = doc.createElement("CustomProfileSettings");
		doc.appendChild(root);
		
		// A null or empty list gives a bare CustomProfileSettings element with no children.
		if (enabledCustomProfileUuids != null && !enabledCustomProfileUuids.isEmpty())
		{
			for (UUID uuid : enabledCustomProfileUuids)
			{
				Element childElement = doc.createElement("CustomProfile");
				childElement.setAttribute("profileId", uuid.toString());
				root.appendChild(childElement);
			}
		}
		
		return root;
	}

	/**
	 * Handle the specified inherit policy.
	 */
	public void handleInheritPolicy(PolicyDescribe srcPolicy)
	{
		CustomProfileSettingsDescribe srcCustomProfileSettingsDescribe = srcPolicy.getCustomProfileSettingsDescribe();
		if (null != srcCustomProfileSettingsDescribe)
		{
			//custom profiles policy, if inherited, just take the entire src policy's list
			this.enabledCustomProfileUuids = srcCustomProfileSettingsDescribe.enabledCustomProfileUuids;
		}
	}

}
