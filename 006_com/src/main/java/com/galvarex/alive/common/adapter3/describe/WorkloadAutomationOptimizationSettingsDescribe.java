/*
 * Holds the workload optimization mode and inherit policy read from a WorkloadOptimizationSettings
 * XML element, and can recreate that element. The mode can come from the constructor, the setter
 * or load. load first reads the inherit policy and uses its presence to choose the last argument
 * of the optimization lookup. makeXMLElement writes the optimization attribute only when a mode is
 * set.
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

public class WorkloadAutomationOptimizationSettingsDescribe implements Serializable {
    private static final long serialVersionUID = 6943348590221461977L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationOptimizationSettingsDescribe.class);
    /**
     * Set only by load; no method shown here exposes it, and makeXMLElement does not write it.
     */
    private String inheritPolicy = null;
    private WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe selectionSettingsDescribe;

    public WorkloadAutomationOptimizationSettingsDescribe() {
    }

    /**
     * Lets callers build an instance with a mode already chosen and no inherit policy.
     */
    public WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe selectionSettingsDescribe) {
        this.selectionSettingsDescribe = selectionSettingsDescribe;
    }

    public WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getSelectionSettingsDescribe() {
        return this.selectionSettingsDescribe;
    }

    public void setSelectionSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe selectionSettingsDescribe) {
        this.selectionSettingsDescribe = selectionSettingsDescribe;
    }

    /**
     * Returns false only if the node gives no WorkloadOptimizationSettings attributes; otherwise
     * it overwrites both fields and returns true.
     */
    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "WorkloadOptimizationSettings");
        if (consolidationSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes, "WorkloadOptimizationSettings", false);
            // The optimization lookup gets true only when no inherit policy is present.
            boolean isInherit = this.inheritPolicy != null;
            this.selectionSettingsDescribe = ParseDescribeUtil.getWorkloadAutomationOptimizationAttribute(consolidationSettingsAttributes, "WorkloadOptimizationSettings", "optimization", !isInherit);
            return true;
        }
    }

    /**
     * Each call starts a new Document, and null is returned if the builder cannot be configured.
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
        Element root = doc.createElement("WorkloadOptimizationSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // With no mode set, the root is returned with no optimization attribute at all instead of
        // the text null.
        if (this.selectionSettingsDescribe != null) {
            attrSetter.setReq("optimization", String.valueOf(this.selectionSettingsDescribe));
        }
        return root;
    }

    /**
     * The constant names, for example REDUCE_STRESS, are the exact attribute values written by
     * makeXMLElement.
     */
    public static enum SelectionSettingsDescribe {
        BALANCE,
        REDUCE_STRESS,
        CONSOLIDATE;

        private SelectionSettingsDescribe() {
        }
    }
}
