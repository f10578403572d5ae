/*
 * Holds the secondary provider selection settings of a workload automation policy. load reads them
 * from the attributes of a secondaryProviderSelectionSettings DOM element, and makeXMLElement
 * writes them back out as a new element of the same name. Whether an inherit policy attribute was
 * found decides the last argument passed to each attribute read. When load returns early, every
 * field keeps its previous value.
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

public class WorkloadAutomationSecondaryProviderSettingsDescribe implements Serializable
{

	private static final long serialVersionUID = 3021465531155098542L;
	
	private static final Logger logger = Logger.getLogger(WorkloadAutomationSecondaryProviderSettingsDescribe.class);
		
	/**
	 * Null until load reads an inherit policy; a non-null value sets isInherit in load.
	 */
	private String inheritPolicy = null;
	private boolean notUseLocalSecondaryProvider;
	private boolean notUseSecondaryProviderNameCriteria;
	private String nameCriteria;
	
	public WorkloadAutomationSecondaryProviderSettingsDescribe()
	{
	}

	public String getInheritPolicy()
	{
		return inheritPolicy;
	}

	public void setInheritPolicy(String inheritPolicy)
	{
		this.inheritPolicy = inheritPolicy;
	}

	public boolean isNotUseLocalSecondaryProvider()
	{
		return notUseLocalSecondaryProvider;
	}

	public void setNotUseLocalSecondaryProvider(boolean notUseLocalSecondaryProvider)
	{
		this.notUseLocalSecondaryProvider = notUseLocalSecondaryProvider;
	}

	public boolean isNotUseSecondaryProviderNameCriteria()
	{
		return notUseSecondaryProviderNameCriteria;
	}

	public void setNotUseSecondaryProviderNameCriteria(boolean notUseSecondaryProviderNameCriteria)
	{
		this.notUseSecondaryProviderNameCriteria = notUseSecondaryProviderNameCriteria;
	}

	public String getNameCriteria()
	{
		return nameCriteria;
	}

	public void setNameCriteria(String nameCriteria)
	{
		this.nameCriteria = nameCriteria;
	}

	public boolean load(Node settingsNode)
	{
		// Returns false without touching any field when the node yields no attributes for this
		// element name, so a caller can tell a missing element from a loaded one.
		NamedNodeMap secondaryProviderSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "secondaryProviderSelectionSettings");
		if ( secondaryProviderSettingsAttributes == null )
			return false;
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", false);
		// With an inherit policy present, each read below gets false as its last argument, and
		// true otherwise; for example, no inherit attribute gives isInherit false and passes true
		// to all three reads.
		boolean	isInherit = (inheritPolicy != null);
		notUseLocalSecondaryProvider = ParseDescribeUtil.getBooleanAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "dontUseLocalSecondaryProvider", !isInherit);
		notUseSecondaryProviderNameCriteria = ParseDescribeUtil.getBooleanAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "dontUseSecondaryProviderNameCriteria", !isInherit);
		nameCriteria = ParseDescribeUtil.getStringAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "secondaryProviderNameCriteria", !isInherit);

		return true;
	}
	
	public Node makeXMLElement()
	{
		// Each call builds a fresh standalone document, so the returned root belongs to that
		// document and must be imported before it can be appended into another one.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
	    try
	    {
	    	parser = factory.newDocumentBuilder();
        }
	    catch (ParserConfigurationException e)
	    {
	    	logger.warn("Failed to create document builder", e);
	    	return null;
        }
		Document doc = parser.newDocument();
		Element root = doc.createElement("secondaryProviderSelectionSettings");
		doc.appendChild(root);
		
		AttrSetter attrSetter = new AttrSetter(root);

        // Both flags are always written, boxed as Boolean, while the inherit policy is not written
        // back at all.
        attrSetter.setReq("dontUseLocalSecondaryProvider", Boolean.valueOf(notUseLocalSecondaryProvider));
        attrSetter.setReq("dontUseSecondaryProviderNameCriteria", Boolean.valueOf(notUseSecondaryProviderNameCriteria));
        // The name criteria attribute is left off entirely when null rather than written empty.
        if (nameCriteria != null)
        {
            attrSetter.setReq("secondaryProviderNameCriteria", nameCriteria);
        }

		return root;
	}


}
