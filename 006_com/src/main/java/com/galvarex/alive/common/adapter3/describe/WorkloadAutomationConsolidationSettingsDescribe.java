/*
 * Maps a consolidationSettings XML element to one of the three consolidation modes in the nested
 * enum, plus an inherit policy. load reads the policy first, and its presence decides the last
 * argument passed when the consolidation attribute is parsed. makeXMLElement writes the chosen
 * mode back as the consolidation attribute on a new root element.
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

@Deprecated
public class WorkloadAutomationConsolidationSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -8223717787982280177L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationConsolidationSettingsDescribe.class);
    private String inheritPolicy = null;
    /**
     * Starts null and stays null until load or the setter assigns it; makeXMLElement writes
     * whatever it holds.
     */
    private DefaultProviderSelectionSettingsDescribe consolidationSetting;

    public WorkloadAutomationConsolidationSettingsDescribe() {
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public DefaultProviderSelectionSettingsDescribe getConsolidationSetting() {
        return this.consolidationSetting;
    }

    public void setConsolidationSetting(DefaultProviderSelectionSettingsDescribe consolidationSetting) {
        this.consolidationSetting = consolidationSetting;
    }

    /**
     * Returns false only when the node gives no consolidationSettings attributes; otherwise both
     * fields are replaced and the result is true.
     */
    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "consolidationSettings");
        if (consolidationSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes, "consolidationSettings", false);
            // With an inherit policy present, the consolidation lookup is passed false; without
            // one, it is passed true.
            boolean isInherit = this.inheritPolicy != null;
            this.consolidationSetting = ParseDescribeUtil.getWorkloadAutomationConsolidationAttribute(consolidationSettingsAttributes, "consolidationSettings", "consolidation", !isInherit);
            return true;
        }
    }

    /**
     * A new Document is built on every call, and null is returned if the builder cannot be
     * configured.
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
        Element root = doc.createElement("consolidationSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // String.valueOf writes the enum constant name, for example FULL_CONSOLIDATE. An unset
        // field produces the literal text null.
        attrSetter.setReq("consolidation", String.valueOf(this.consolidationSetting));
        return root;
    }

    /**
     * The constant names are the exact attribute text that makeXMLElement emits, so renaming a
     * constant changes the XML output.
     */
    public static enum DefaultProviderSelectionSettingsDescribe {
        FULL_CONSOLIDATE,
        CONSOLDATE_WITH_BUFFER,
        DO_NOT_CONSOLIDATE;

        private DefaultProviderSelectionSettingsDescribe() {
        }
    }
}
