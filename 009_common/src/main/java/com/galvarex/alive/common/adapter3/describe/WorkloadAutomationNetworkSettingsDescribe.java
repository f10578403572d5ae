/*
 * Reads a networkSettings element's inheritPolicy and selectTargetNetwork attributes through
 * ParseDescribeUtil and writes the flag back as a new networkSettings element.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WorkloadAutomationNetworkSettingsDescribe implements Serializable {

	private final static long serialVersionUID = 4662282888453801497L;
    private final static Logger logger = LogManager.getLogger(WorkloadAutomationNetworkSettingsDescribe.class);

    private String inheritPolicy = null;
    /**
     * Backs isNetworkMappingNeeded and maps to the selectTargetNetwork attribute on both load and
     * output.
     */
    private boolean isNeeded = false;

    public boolean isNetworkMappingNeeded() {
    	return isNeeded;
    }

    /**
     * Sets the same flag that isNetworkMappingNeeded returns.
     */
    public void setMinimumHeadroomPercentThreshold(boolean isNeeded) {
        this.isNeeded = isNeeded;
    }

    public String getInheritPolicy() {
		return inheritPolicy;
	}
	public void setInheritPolicy(String inheritPolicy) {
		this.inheritPolicy = inheritPolicy;
	}
	
	// IO
	public boolean load(Node settingsNode) {
        NamedNodeMap changeSecondaryProviderSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "networkSettings");
		// Fails only when ParseDescribeUtil returns no attributes for the node under the
		// networkSettings name; inheritPolicy and isNeeded are then left unchanged.
		if (changeSecondaryProviderSettingsAttributes == null) {
			return false;
		}
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(changeSecondaryProviderSettingsAttributes, "networkSettings", false);
		boolean isInherit = inheritPolicy != null;
		
    	// The last argument is true only when no inheritPolicy was found, so how
    	// selectTargetNetwork is read depends on whether a policy is inherited.
    	isNeeded = ParseDescribeUtil.getBooleanAttribute(changeSecondaryProviderSettingsAttributes, "networkSettings", "selectTargetNetwork", !isInherit);

		return true;
	}

	/**
	 * Creates a new Document per call, returning null if no builder is available; the element it
	 * returns carries only selectTargetNetwork.
	 */
	public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        	logger.warn("Failed to create document builder", e);
            return null;
        }
    	Document doc = parser.newDocument();

        Element root = doc.createElement("networkSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
		
        attrSetter.setReq("selectTargetNetwork", isNeeded);

        return root;
	}
}
