/*
 * Per-container capacity buffer settings that add a threshold number to the base policy container
 * settings, read from and written to the attributes of an ApplicableResourceContainer element.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class CapacityBufferResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe
    implements Serializable {
    private static final long serialVersionUID = -843797435604948002L;

    /**
     * Stays 0.0 unless load finds a threshold or a setter or constructor sets it.
     */
    private double capacityBufferPercentThreshold = 0.0;

    public CapacityBufferResourceContainerSettingsDescribe() {
        super(true, false);
    }

    public CapacityBufferResourceContainerSettingsDescribe(double capacityBufferPercentThreshold) {
        super(true, false);
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

    public double getCapacityBufferPercentThreshold() {
        return capacityBufferPercentThreshold;
    }

    public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold) {
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

    @Override
    boolean load(NamedNodeMap applicableResourceContainerAttributes) {

        // Base attributes are read first; if they fail, the threshold is not read.
        if (!super.load(applicableResourceContainerAttributes)) {
            return false;
        }

        Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(applicableResourceContainerAttributes,
            "ApplicableResourceContainer", "threshold", true);
        // A null result leaves the current value, so a missing threshold keeps 0.0 on a new
        // instance.
        if (tmpThresold != null) {
            setCapacityBufferPercentThreshold(tmpThresold);
        }

        return true;
    }

    @Override
    AttrSetter makeXMLElement(Document doc, Element root, String key) {
        AttrSetter attrSetter = super.makeXMLElement(doc, root, key);
        // The threshold is always written, even when never loaded; 20 is written as 20.0.
        attrSetter.setReq("threshold", Double.toString(capacityBufferPercentThreshold));
        return attrSetter;
    }
}
