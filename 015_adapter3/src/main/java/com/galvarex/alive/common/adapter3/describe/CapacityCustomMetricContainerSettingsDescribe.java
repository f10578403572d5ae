/*
 * Per-container custom-metric settings: beyond what the base container settings read and write, it
 * carries a usable-capacity metric name and a utilization metric name, taken from and written to
 * the same ApplicableResourceContainer attributes.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class CapacityCustomMetricContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe {
    private static final long serialVersionUID = -7392212007607992613L;
    private String usableCapacityMetric; /* required */
    private String utilizationMetric; /* required */

    public CapacityCustomMetricContainerSettingsDescribe() {
        super(true, false);
    }

    public CapacityCustomMetricContainerSettingsDescribe(String usableCapacityMetric, String utilizationMetric) {
        super(true, false);
        this.usableCapacityMetric = usableCapacityMetric;
        this.utilizationMetric = utilizationMetric;
    }

    public String getUsableCapacityMetric() {
        return usableCapacityMetric;
    }

    public void setUsableCapacityMetric(String usableCapacityMetric) {
        this.usableCapacityMetric = usableCapacityMetric;
    }

    public String getUtilizationMetric() {
        return utilizationMetric;
    }

    public void setUtilizationMetric(String utilizationMetric) {
        this.utilizationMetric = utilizationMetric;
    }

    @Override
    boolean load(NamedNodeMap attributes) {
        // Base attributes are parsed first; if they fail, the metric fields are left unchanged and
        // the caller gets false.
        if (!super.load(attributes)) {
            return false;
        }
        
        // Whatever getStringAttribute returns is stored, even null, and load still reports
        // success.
        usableCapacityMetric = ParseDescribeUtil.getStringAttribute(attributes, "ApplicableResourceContainer", "usableCapacityMetric", true);
        utilizationMetric = ParseDescribeUtil.getStringAttribute(attributes, "ApplicableResourceContainer", "utilizationMetric", true);

        return true;
    }

    @Override
    AttrSetter makeXMLElement(Document doc, Element root, String key) {
        // Adds the metric attributes through the setter that the base call returns; a null metric
        // is left off rather than written.
        AttrSetter attrSetter = super.makeXMLElement(doc, root, key);
        
        if (usableCapacityMetric != null) {
            attrSetter.setReq("usableCapacityMetric", usableCapacityMetric);
        }
        if (utilizationMetric != null) {
            attrSetter.setReq("utilizationMetric", utilizationMetric);
        }
        
        return attrSetter;
    }
}
