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

/**
 * Workload Automation Secondary Provider settings.
 */
public class WorkloadAutomationSecondaryProviderSettingsDescribe implements Serializable {

    private static final long serialVersionUID = 3021465531155098542L;
    
    private static final Logger logger = LogManager.getLogger(WorkloadAutomationSecondaryProviderSettingsDescribe.class);

    private String inheritPolicy = null;

    private boolean notUseLocalSecondaryProvider;

    private boolean notUseSecondaryProviderNameCriteria;

    private String nameCriteria;

    /**
     * Gets the name of the inherit policy for backward compatibility with policy description XML.
     * 
     * @return inheritPolicy.
     */
    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    /**
     * Sets the name of the inherit policy for backward compatibility with policy description XML.
     * 
     * @param inheritPolicy parsed inherit policy name.
     */
    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    /**
     * Checks if NOT use local secondary provider criteria is enabled.
     * 
     * @return true if enabled, else false.
     */
    public boolean isNotUseLocalSecondaryProvider() {
        return this.notUseLocalSecondaryProvider;
    }

    /**
     * Sets NOT use local secondary provider flag.
     * 
     * @param notUseLocalSecondaryProvider
     */
    public void setNotUseLocalSecondaryProvider(boolean notUseLocalSecondaryProvider) {
        this.notUseLocalSecondaryProvider = notUseLocalSecondaryProvider;
    }

    /**
     * Checks if NOT use secondary provider name criteria is enabled.
     * 
     * @return true if enabled, else false.
     */
    public boolean isNotUseSecondaryProviderNameCriteria() {
        return this.notUseSecondaryProviderNameCriteria;
    }

    /**
     * Sets NOT use secondary provider name criteria flag.
     * 
     * @param notUseSecondaryProviderNameCriteria
     */
    public void setNotUseSecondaryProviderNameCriteria(boolean notUseSecondaryProviderNameCriteria) {
        this.notUseSecondaryProviderNameCriteria = notUseSecondaryProviderNameCriteria;
    }

    /**
     * Gets the secondary provider name criteria.
     * 
     * @return secondary provider name criteria.
     */
    public String getNameCriteria() {
        return this.nameCriteria;
    }

    /**
     * Sets the secondary provider name criteria.
     * 
     * @param nameCriteria
     */
    public void setNameCriteria(String nameCriteria) {
        this.nameCriteria = nameCriteria;
    }

    /**
     * Loads from XML node.
     * 
     * @param settingsNode
     * @return false if error in parsing, else true.
     */
    public boolean load(Node settingsNode) {

        // Loading stops here with false when no attribute map comes back for the node, and every
        // field keeps the value it had before the call.
        NamedNodeMap secondaryProviderSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "secondaryProviderSelectionSettings");

        if (secondaryProviderSettingsAttributes == null) {
            return false;
        }

        // The last argument is false for the inherit policy and !isInherit for the three settings
        // below, so those settings are read with that flag set only when no inherit policy is
        // named.
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", false);
        
        boolean isInherit = (this.inheritPolicy != null);

        this.notUseLocalSecondaryProvider = ParseDescribeUtil.getBooleanAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "dontUseLocalSecondaryProvider", !isInherit);

        this.notUseSecondaryProviderNameCriteria = ParseDescribeUtil.getBooleanAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "dontUseSecondaryProviderNameCriteria", !isInherit);

        // This can leave nameCriteria null, and makeXMLElement then writes no
        // secondaryProviderNameCriteria attribute.
        this.nameCriteria = ParseDescribeUtil.getStringAttribute(secondaryProviderSettingsAttributes, "secondaryProviderSelectionSettings", "secondaryProviderNameCriteria", !isInherit);

        return true;
    }

    /**
     * Makes the secondaryProviderSelectionSettings element.
     * 
     * @return the XML node representing this object, or null if no document builder could be created
     */
    public Node makeXMLElement() {

        // Each call builds a new, separate document, so the returned root belongs to that
        // document. A caller must importNode it before appending it anywhere else, as
        // WorkloadAutomationSettingsDescribe does.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser;
        try {
            parser =  factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn( "Failed to create document builder", e);
            return null;
        }
        Document doc  = parser.newDocument();
        Element root = doc.createElement("secondaryProviderSelectionSettings");
        doc.appendChild(root);

        AttrSetter attrSetter = new AttrSetter(root);
        // Both flags are always written. The name criteria attribute is written only when it is
        // set, and the inherit policy is never written back.
        attrSetter.setReq("dontUseLocalSecondaryProvider", this.notUseLocalSecondaryProvider);
        attrSetter.setReq("dontUseSecondaryProviderNameCriteria", this.notUseSecondaryProviderNameCriteria);
        if (this.nameCriteria != null) {
            attrSetter.setReq("secondaryProviderNameCriteria", this.nameCriteria);
        }

        return root;

    }
}
