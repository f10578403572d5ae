/*
 * Holds the changeSecondaryProvider flag and the inherit policy read from a
 * changeSecondaryProviderSettings XML element, and can rebuild that element. load fills both
 * fields from the node's attributes. The getters and setters expose them, and makeXMLElement
 * writes only the flag back as an attribute on a new root element.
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

public class WorkloadAutomationChangeSecondaryProviderSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -1818307816706275092L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationChangeSecondaryProviderSettingsDescribe.class);
    private String inheritPolicy = null;
    /**
     * Defaults to true, so an instance that is never loaded or set serializes
     * changeSecondaryProvider="true".
     */
    private boolean changeSecondaryProvider = true;

    public WorkloadAutomationChangeSecondaryProviderSettingsDescribe() {
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public boolean isChangeSecondaryProvider() {
        return this.changeSecondaryProvider;
    }

    public void setChangeSecondaryProvider(boolean changeSecondaryProvider) {
        this.changeSecondaryProvider = changeSecondaryProvider;
    }

    /**
     * Returns false only when the node yields no changeSecondaryProviderSettings attributes;
     * otherwise it overwrites both fields and returns true.
     */
    public boolean load(Node settingsNode) {
        NamedNodeMap changeSecondaryProviderSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "changeSecondaryProviderSettings");
        if (changeSecondaryProviderSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(changeSecondaryProviderSettingsAttributes, "changeSecondaryProviderSettings", false);
            // A non-null inherit policy marks this element as inheriting. The boolean lookup then
            // receives false as its last argument instead of true.
            boolean isInherit = this.inheritPolicy != null;
            this.changeSecondaryProvider = ParseDescribeUtil.getBooleanAttribute(changeSecondaryProviderSettingsAttributes, "changeSecondaryProviderSettings", "changeSecondaryProvider", !isInherit);
            return true;
        }
    }

    /**
     * Builds a fresh standalone document per call and returns its root. Returns null if no
     * DocumentBuilder can be created.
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
        Element root = doc.createElement("changeSecondaryProviderSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // Only the flag is written, so inheritPolicy does not survive a load → makeXMLElement
        // round trip.
        attrSetter.setReq("changeSecondaryProvider", this.changeSecondaryProvider);
        return root;
    }
}
