/*
 * Holds one boolean setting read from a changeSecondaryProviderSettings XML element and writes it
 * back as a new DOM element with a changeSecondaryProvider attribute. load first reads the inherit
 * policy. It then reads the boolean, passing the parser a flag that is true exactly when no
 * inherit policy was found. makeXMLElement writes only the boolean and leaves the inherit policy
 * out.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WorkloadAutomationChangeSecondaryProviderSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -1818307816706275092L;
    private static final Logger logger = LogManager.getLogger(WorkloadAutomationChangeSecondaryProviderSettingsDescribe.class);
    
    private String inheritPolicy = null;
    /**
     * Defaults to true until load or the setter changes it.
     */
    private boolean changeSecondaryProvider = true;
    
    
    
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public boolean isChangeSecondaryProvider() {
        return changeSecondaryProvider;
    }

    public void setChangeSecondaryProvider(boolean changeSecondaryProvider) {
        this.changeSecondaryProvider = changeSecondaryProvider;
    }

    public boolean load(Node settingsNode) {
        NamedNodeMap changeSecondaryProviderSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "changeSecondaryProviderSettings");
        if (changeSecondaryProviderSettingsAttributes == null) return false;
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(changeSecondaryProviderSettingsAttributes,
                "changeSecondaryProviderSettings", false);

        // A non-null inherit policy counts as inheriting, and the negated value is passed as the
        // parser's last argument. For example, an element with no inherit policy gives isInherit
        // false, so true is passed.
        boolean isInherit = inheritPolicy != null;
        changeSecondaryProvider = ParseDescribeUtil.getBooleanAttribute(changeSecondaryProviderSettingsAttributes, 
                "changeSecondaryProviderSettings", 
                "changeSecondaryProvider", !isInherit);
        return true;
    }

    /**
     * Builds a new Document on each call and returns its root element; returns null after logging
     * a warning if no DocumentBuilder can be made.
     */
    public Node makeXMLElement() {
        org.w3c.dom.Document doc;
        DocumentBuilder parser;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();
        
        Element root = doc.createElement("changeSecondaryProviderSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // The attribute is always written, because a primitive boolean can't be absent.
        attrSetter.setReq("changeSecondaryProvider", this.changeSecondaryProvider);
        return root;
    }
    
}
