/*
 * Holds an optimization choice, BALANCE, REDUCE_STRESS or CONSOLIDATE, read from a
 * WorkloadOptimizationSettings XML element, and writes it back as a new DOM element. load reads
 * the inherit policy and then the optimization attribute. It passes the parser a flag that is true
 * only when no inherit policy was found. makeXMLElement writes the optimization attribute only
 * when a choice is set, so a null choice gives an element with no attributes.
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

public class WorkloadAutomationOptimizationSettingsDescribe implements Serializable {

    private static final long   serialVersionUID           = 6943348590221461977L;
    private static final Logger logger                     = LogManager.getLogger(WorkloadAutomationOptimizationSettingsDescribe.class);

     /**
      * Leaves the choice null, so makeXMLElement writes no optimization attribute until a choice
      * is set or loaded.
      */
     public WorkloadAutomationOptimizationSettingsDescribe() {    }

     /**
      * Starts with the given choice, which makeXMLElement writes as its constant name unless it is
      * null.
      */
     public WorkloadAutomationOptimizationSettingsDescribe(   SelectionSettingsDescribe selectionSettingsDescribe) {
         this.selectionSettingsDescribe = selectionSettingsDescribe;
     }


    /**
     * Set only by load; this class offers no accessor for it, and makeXMLElement does not write
     * it.
     */
    private String               inheritPolicy             = null;
    private SelectionSettingsDescribe selectionSettingsDescribe;

    
    /**
     * These constant names are what makeXMLElement writes as the optimization attribute value.
     */
    public enum SelectionSettingsDescribe {
    	BALANCE,
        REDUCE_STRESS,
        CONSOLIDATE
    }
    
    public SelectionSettingsDescribe getSelectionSettingsDescribe() {
        return selectionSettingsDescribe;
    }

    public void setSelectionSettingsDescribe(SelectionSettingsDescribe selectionSettingsDescribe) {
        this.selectionSettingsDescribe = selectionSettingsDescribe;
    }

    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "WorkloadOptimizationSettings");
        if (consolidationSettingsAttributes == null) return false;
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes,
                "WorkloadOptimizationSettings", false);

        // isInherit is true when an inherit policy was read; its negation is the last argument
        // passed to the parser below.
        boolean isInherit = inheritPolicy != null;
        selectionSettingsDescribe = ParseDescribeUtil.getWorkloadAutomationOptimizationAttribute(consolidationSettingsAttributes, 
                "WorkloadOptimizationSettings", 
                "optimization", !isInherit);
        return true;
    }

    /**
     * Builds a fresh Document on each call and returns its root element; returns null after
     * logging a warning if no DocumentBuilder can be made.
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
        
        Element root = doc.createElement("WorkloadOptimizationSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // The null check keeps the text null out of the output; an unset choice just means no
        // attribute.
        if (this.selectionSettingsDescribe != null) {
            attrSetter.setReq("optimization", String.valueOf(this.selectionSettingsDescribe));
        }
        return root;
    }
}
