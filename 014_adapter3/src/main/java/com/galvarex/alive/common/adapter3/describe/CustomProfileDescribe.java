/*
 * Holds one custom profile read from a descriptor element: its id, name, adapter and resource
 * kinds, optional description, type and system flag, and any ProfileMetricValue children. load
 * reads the attributes in a fixed order and stops at the first required one that is missing. It
 * then collects child metric values through ProfileMetricValueDescribe.load. makeXMLElement writes
 * the profile back as a CustomProfile element with the child elements imported into it. Attribute
 * names are matched exactly as written, so AdapterKind and ResourceKind must keep their capitals.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

public class CustomProfileDescribe implements Serializable
{
	private static final long serialVersionUID = -1L;
	private static final Logger logger = LogManager.getLogger(CustomProfileDescribe.class);

	private String name;
	private String id;
	private String adapterKind;
	private String resourceKind;
	private String description;
	/**
	 * Stays null when the attribute is absent, so callers can tell an unset flag from false.
	 */
	private Boolean systemProfile = null;
	private String profileType;
	/**
	 * Created only when the first metric value loads, so it stays null, not empty, when there are
	 * none.
	 */
	private List<ProfileMetricValueDescribe> metricValues = null;

	public boolean load(Node resource)
	{
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null)
		{
			logger.error("No custom profile is defined");
			return false;
		}

		// systemProfile
		Node systemProfileNode = rAttr.getNamedItem("systemProfile");
		if (systemProfileNode != null)
		{
			String systemProfileNodeValue = systemProfileNode.getNodeValue();
			// parseBoolean gives true only for "true" in any case, so values such as "yes" or "1"
			// give false.
			systemProfile = Boolean.parseBoolean(systemProfileNodeValue);
		}

		// id
		Node idAttr = rAttr.getNamedItem("profileId");
		// Checked after systemProfile is stored, so a failed load can leave systemProfile set
		// while id keeps its previous value.
		if (idAttr == null)
		{
			logger.error("No custom profile id is definied");
			return false;
		}
		id = idAttr.getNodeValue();

		Node nameAttr = rAttr.getNamedItem("name");
		if (nameAttr == null)
		{
			logger.error("No custom profile name is definied");
			return false;
		}
		name = nameAttr.getNodeValue();

		// adapterKind
		Node adapterKindAttr = rAttr.getNamedItem("AdapterKind");
		if (adapterKindAttr == null)
		{
			logger.error("No adapter kind is defined");
			return false;
		}
		adapterKind = adapterKindAttr.getNodeValue();

		// resourceKind
		Node resourceKindAttr = rAttr.getNamedItem("ResourceKind");
		if (resourceKindAttr == null)
		{
			logger.error("No resource kind is defined");
			return false;
		}
		resourceKind = resourceKindAttr.getNodeValue();

		// description
		Node descriptionAttr = rAttr.getNamedItem("Description");
		// Description and profileType are optional and keep their previous values when absent.
		if (descriptionAttr != null)
		{
			description = descriptionAttr.getNodeValue();
		}

		// profileType
		Node profileTypeAttr = rAttr.getNamedItem("profileType");
		if (profileTypeAttr != null)
		{
			profileType = profileTypeAttr.getNodeValue();
		}

		// metricValues is not reset before this loop, so loading the same object again appends to
		// any list already there.
		NodeList nodeList = resource.getChildNodes();
		if (nodeList != null)
		{
			for (int k = 0; k < nodeList.getLength(); k++)
			{
				Node childNode = nodeList.item(k);
				if ("ProfileMetricValue".equalsIgnoreCase(childNode.getNodeName().trim()))
				{
					ProfileMetricValueDescribe metricValueDescribe = new ProfileMetricValueDescribe();
					// A child that fails to load is skipped and load still returns true, unlike a
					// missing required attribute above.
					if (metricValueDescribe.load(childNode))
					{
						if (metricValues == null)
						{
							metricValues = new ArrayList<ProfileMetricValueDescribe>();
						}

						metricValues.add(metricValueDescribe);
					}
				}
			}
		}

		return true;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getAdapterKind()
	{
		return adapterKind;
	}

	public void setAdapterKind(String adapterKind)
	{
		this.adapterKind = adapterKind;
	}

	public String getResourceKind()
	{
		return resourceKind;
	}

	public void setResourceKind(String resourceKind)
	{
		this.resourceKind = resourceKind;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Boolean getSystemProfile()
	{
		return systemProfile;
	}

	public String getProfileType()
	{
		return profileType;
	}

	public void setProfileType(String profileType)
	{
		this.profileType = profileType;
	}

	public List<ProfileMetricValueDescribe> getMetricValues()
	{
		return metricValues;
	}

	public void setMetricValues(List<ProfileMetricValueDescribe> metricValues)
	{
		this.metricValues = metricValues;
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
		Element root = doc.createElement("CustomProfile");
		AttrSetter attrSetter = new AttrSetter(root);

		attrSetter.setReq("profileId", id);
		attrSetter.setReq("name", name);
		attrSetter.setReq("AdapterKind", adapterKind);
		attrSetter.setReq("ResourceKind", resourceKind);
		// Description is written only when present, while profileType is passed to setReq even
		// when it is null.
		if (description != null)
		{
			attrSetter.setReq("Description", description);
		}
		attrSetter.setReq("profileType", profileType);

		if (metricValues != null)
		{
			for (ProfileMetricValueDescribe value : metricValues)
			{
				// Each metric value builds its element in another document, so it is deep-imported
				// into doc before it is appended.
				root.appendChild(doc.importNode(value.makeXMLElement(), true));
			}
		}

		return root;
	}
}
