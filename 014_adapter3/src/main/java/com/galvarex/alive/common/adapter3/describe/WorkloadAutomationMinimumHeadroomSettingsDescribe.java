/*
 * Holds two percentage thresholds read from a minimumHeadroomSettings XML element and writes them
 * back as a new DOM element. load rejects a null node, reads the inherit policy, and then reads
 * both thresholds through one shared private helper. Both reads get the same flag, true only when
 * no inherit policy was found. The thresholds are nullable Doubles, so a value that was never read
 * or set stays null. makeXMLElement then leaves that attribute out rather than writing it. The
 * inherit policy is kept in memory only and is not written back.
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

public class WorkloadAutomationMinimumHeadroomSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = 1706033499401932606L;
    private static final Logger logger = LogManager.getLogger(WorkloadAutomationMinimumHeadroomSettingsDescribe.class);
    
    private String inheritPolicy = null;
    /**
     * Null means no value was read or set; makeXMLElement then omits the
     * minimumHeadroomPercentThreshold attribute.
     */
    private Double minimumHeadroomPercentThreshold = null;
    /**
     * Read the same way as the general threshold but from the vSANMinimumHeadroomPercentThreshold
     * attribute; null also makes makeXMLElement omit it.
     */
    private Double vSANMinimumHeadroomPercentThreshold = null;
    
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public Double getMinimumHeadroomPercentThreshold() {
        return minimumHeadroomPercentThreshold;
    }

    public void setMinimumHeadroomPercentThreshold(Double minimumHeadroomPercentThreshold) {
        this.minimumHeadroomPercentThreshold = minimumHeadroomPercentThreshold;
    }

    public Double getvSANMinimumHeadroomPercentThreshold() {
        return vSANMinimumHeadroomPercentThreshold;
    }

    public void setvSANMinimumHeadroomPercentThreshold(Double vSANMinimumHeadroomPercentThreshold) {
        this.vSANMinimumHeadroomPercentThreshold = vSANMinimumHeadroomPercentThreshold;
    }

    /**
     * Returns false for a null node or when the element's attributes can't be read. In those cases
     * the thresholds keep their earlier values. Otherwise both thresholds are replaced, possibly
     * with null.
     */
    public boolean load(Node settingsNode) {
        if (settingsNode == null) {
            // A fresh NullPointerException is passed only so the warning carries a stack trace
            // showing the caller; nothing is thrown.
            logger.warn("load(settingNode == null)", new NullPointerException());
            return false;
        }
        
        NamedNodeMap minimumHeadroomSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "minimumHeadroomSettings");
        if (minimumHeadroomSettingsAttributes == null) return false;
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(minimumHeadroomSettingsAttributes,
                "minimumHeadroomSettings", false);

        // Both thresholds below are read with this same flag, negated, so they follow one rule for
        // whether an inherit policy is present.
        boolean isInherit = inheritPolicy != null;
        Double minimumHeadroomPercentThresholdFromDescribe =
            getMinimumHeadroomPercentThresholdDescribe(minimumHeadroomSettingsAttributes, isInherit, "minimumHeadroomPercentThreshold");
        
        setMinimumHeadroomPercentThreshold(minimumHeadroomPercentThresholdFromDescribe);
        
        // This local has the same name as the field, so the setter call below is what stores the
        // value; assigning to the bare name here would change only the local.
        Double vSANMinimumHeadroomPercentThreshold = getMinimumHeadroomPercentThresholdDescribe(minimumHeadroomSettingsAttributes, isInherit, 
            "vSANMinimumHeadroomPercentThreshold");
        
        setvSANMinimumHeadroomPercentThreshold(vSANMinimumHeadroomPercentThreshold);
        
        return true;
    }
    
    /**
     * Reads the named Double attribute from the minimumHeadroomSettings attributes and returns
     * whatever ParseDescribeUtil gives, null included. A null result only adds a debug line; it
     * does not fail the load.
     */
    private static Double getMinimumHeadroomPercentThresholdDescribe (NamedNodeMap minimumHeadroomSettingsAttributes,
                                                                      boolean isInherit,
                                                                      String attrWorkloadAutomationMinimumHeadroomPercentThreshold) {
        Double minimumHeadroomPercentThresholdFromDescribe = ParseDescribeUtil.getDoubleAttribute(minimumHeadroomSettingsAttributes, 
            "minimumHeadroomSettings", 
            attrWorkloadAutomationMinimumHeadroomPercentThreshold, !isInherit);
        
        if (minimumHeadroomPercentThresholdFromDescribe == null) {
            // The guard skips building the message string when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug(  attrWorkloadAutomationMinimumHeadroomPercentThreshold + " is null.");
            }
        }

        
        return minimumHeadroomPercentThresholdFromDescribe;
    }

    /**
     * Returns the root element of a new Document on each call, or null after a warning if no
     * DocumentBuilder can be made.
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
        
        Element root = doc.createElement("minimumHeadroomSettings");
        doc.appendChild(root);
        
        AttrSetter attrSetter = new AttrSetter(root);
        
        if (this.minimumHeadroomPercentThreshold != null) {
            // String.valueOf on a Double gives Java's decimal text, for example 15.0 for a
            // threshold of 15 and 12.5 for 12.5.
            attrSetter.setReq("minimumHeadroomPercentThreshold", String.valueOf(this.minimumHeadroomPercentThreshold));
        }
        if (this.vSANMinimumHeadroomPercentThreshold != null) {
            attrSetter.setReq("vSANMinimumHeadroomPercentThreshold", String.valueOf(this.vSANMinimumHeadroomPercentThreshold));
        }
        
        return root;
    }
}
