package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class defines the describe information for a symptom.
 */
public class PolicySymptomDescribe extends PolicyPackageEntryDescribe implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Policy Trigger threshold.
     */
    protected String threshold;

    boolean realTimeMonitoringEnabled;

    /** 
     * Constructor. 
     * @param elementName - Element Name.
     */
    public PolicySymptomDescribe(String elementName) {
        super(elementName);
    }

    /** 
     * Get threshold.
     * @return - threshold.
     */
    public String getThreshold() {
        return threshold;
    }

    /** 
     * Set threshold.
     * @param threshold - new threshold.
     */
    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public boolean isRealTimeMonitoringEnabled() {
        return realTimeMonitoringEnabled;
    }

    public void setRealTimeMonitoringEnabled(boolean realTimeMonitoringEnabled) {
        this.realTimeMonitoringEnabled = realTimeMonitoringEnabled;
    }

    /** 
     * Load method for Symptom describe information. 
     * @param node - XML Node.
     * @return Named node map with all attributes.
     */
    @Override
    public NamedNodeMap load(Node node) {
        NamedNodeMap attributes = super.load(node);
        // Returns null when the base load returned null or left enabled unset. A disabled symptom
        // returns its attributes without reading threshold or the flag, so both keep their earlier
        // values.
        if (attributes != null && enabled != null) {
            if (enabled) {
                threshold = ParseDescribeUtil.getStringAttribute(attributes, elementName, "threshold", false);
                // May be null
                Boolean realTimeMonit = ParseDescribeUtil.getBooleanAttribute(
                        attributes, elementName, "isRealTimeMonitoringEnabled", false);
                // An absent or null attribute counts as false.
                realTimeMonitoringEnabled = realTimeMonit != null && realTimeMonit.booleanValue();
            }
            return attributes;
        }
        return null;
    }

    /** 
     * Method to build symptom describe XML document.
     * @return XML Node.
     */  
    @Override
    public Node makeXMLElement() {
        Element root = (Element)super.makeXMLElement();
        if (root == null) {
            return null;
        }

        AttrSetter attrSetter = new AttrSetter(root);
        // Threshold is optional and written only when set.
        if (threshold != null)  {
            attrSetter.setReq("threshold", threshold);
        }
        // The flag is written only when true, so false and absent read back identically through
        // load.
        if (realTimeMonitoringEnabled) {
            attrSetter.setReq("isRealTimeMonitoringEnabled", Boolean.valueOf(realTimeMonitoringEnabled));
        }
        return (root);
    }

}
