/*
 * Holds the per-container settings for the capacity time remaining section: the base enabled and
 * hidden flags plus two optional thresholds. load fills them from ApplicableResourceContainer
 * attributes once the base parse succeeds. makeXMLElement extends the base element by writing each
 * threshold that is not null. The nullable Double fields keep an absent attribute distinct from a
 * value of zero.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Resource container settings of the capacity time remaining policy section.
 */
public class CapacityTimeRemainingResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -9070853513616710227L;
    
    /**
     * Null means the helper returned no value; makeXMLElement then leaves the attribute out.
     */
    private Double capacityBufferPercentThreshold;
    private Double overCommitThreshold;
    
    public CapacityTimeRemainingResourceContainerSettingsDescribe() {
    }
    
    public CapacityTimeRemainingResourceContainerSettingsDescribe(final boolean enabled, final boolean hidden,
            final Double capacityBufferPercentThreshold, final Double overCommitThreshold) {
        super(enabled, hidden);
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
        this.overCommitThreshold = overCommitThreshold;
    }
    
    public Double getCapacityBufferPercentThreshold() {
        return capacityBufferPercentThreshold;
    }
    
    public void setCapacityBufferPercentThreshold(Double capacityBufferPercentThreshold) {
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }
    
    public Double getOverCommitThreshold() {
        return overCommitThreshold;
    }
    
    public void setOverCommitThreshold(Double overCommitThreshold) {
        this.overCommitThreshold = overCommitThreshold;
    }
    
    /**
     * Load from XML attribute node
     * @param applicableResourceContainerAttributes
     * @return return false if parsing fails, else return true
     */
    @Override
    boolean load(NamedNodeMap applicableResourceContainerAttributes) {
        // The base parse must succeed before the thresholds are read. On failure both fields keep
        // their earlier values and load returns false.
        if (super.load(applicableResourceContainerAttributes)) {
            // Assigned straight from the helper, so a null result replaces any earlier value. The
            // base class handles hidden differently and skips null.
            this.capacityBufferPercentThreshold = ParseDescribeUtil.getDoubleAttribute(applicableResourceContainerAttributes,
                    "ApplicableResourceContainer", "capacityBufferPercentThreshold", false);
            
            this.overCommitThreshold = ParseDescribeUtil.getDoubleAttribute(applicableResourceContainerAttributes,
                    "ApplicableResourceContainer", "overCommitThreshold", false);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Make XML element for resource container. 
     * This method is intended to construct the payload for serialization
     * @param doc
     * @param root
     * @param key
     * @return attribute setter of the resource container XML element
     */
    @Override
    AttrSetter makeXMLElement(Document doc, Element root, String key) {
        // The base call builds the element with the enabled and hidden state under root. The
        // thresholds are then added as attributes on that same element through the returned
        // setter.
        AttrSetter attrSetter = super.makeXMLElement(doc, root, key);
        if (this.capacityBufferPercentThreshold != null) {
            // Double.toString renders the value, so 20.0 is written as "20.0" and 0.5 as "0.5".
            attrSetter.setReq("capacityBufferPercentThreshold", this.capacityBufferPercentThreshold.toString());
        }
        if (this.overCommitThreshold != null) {
            attrSetter.setReq("overCommitThreshold", this.overCommitThreshold.toString());
        }
        
        return attrSetter;
    }
}
