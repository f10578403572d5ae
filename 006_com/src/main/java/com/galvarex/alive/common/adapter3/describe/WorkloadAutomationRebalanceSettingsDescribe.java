/*
 * Captures the rebalance threshold level and inherit policy from a rebalanceSettings XML element,
 * and writes the level back out. load reads the inherit policy before the threshold, because
 * whether a policy exists sets the last argument of the threshold lookup. makeXMLElement builds a
 * new standalone element whose only attribute is rebalanceThreshold.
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
public class WorkloadAutomationRebalanceSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -6481450370213215480L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationRebalanceSettingsDescribe.class);
    private String inheritPolicy = null;
    /**
     * Stays null until load or the setter assigns it.
     */
    private RebalanceThresholdSettingsDescribe rebalanceThresholdSettings;

    public WorkloadAutomationRebalanceSettingsDescribe() {
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public RebalanceThresholdSettingsDescribe getRebalanceThresholdSettings() {
        return this.rebalanceThresholdSettings;
    }

    public void setRebalanceThresholdSettings(RebalanceThresholdSettingsDescribe rebalanceThresholdSettings) {
        this.rebalanceThresholdSettings = rebalanceThresholdSettings;
    }

    /**
     * Returns false only when the node yields no rebalanceSettings attributes. Otherwise both
     * fields are replaced, even if the threshold comes back null.
     */
    public boolean load(Node settingsNode) {
        NamedNodeMap rebalanceThresholdSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "rebalanceSettings");
        if (rebalanceThresholdSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(rebalanceThresholdSettingsAttributes, "rebalanceSettings", false);
            // The threshold lookup receives true only when no inherit policy was read.
            boolean isInherit = this.inheritPolicy != null;
            this.rebalanceThresholdSettings = ParseDescribeUtil.getWorkloadAutomationRebalanceThresholdAttribute(rebalanceThresholdSettingsAttributes, "rebalanceSettings", "rebalanceThreshold", !isInherit);
            return true;
        }
    }

    /**
     * A new Document is created per call. If the builder cannot be configured, a warning is logged
     * and null is returned.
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
        Element root = doc.createElement("rebalanceSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // Writes the constant name, for example CONTENTION_FREE, or the text null when unset;
        // inheritPolicy is not serialized.
        attrSetter.setReq("rebalanceThreshold", String.valueOf(this.rebalanceThresholdSettings));
        return root;
    }

    /**
     * makeXMLElement emits these constant names verbatim as the rebalanceThreshold attribute
     * value.
     */
    public static enum RebalanceThresholdSettingsDescribe {
        FULL_BALANCE,
        CONSERVATIVE_BALANCE,
        CONTENTION_FREE;

        private RebalanceThresholdSettingsDescribe() {
        }
    }
}
