/*
 * Reads and writes a minimumHeadroomSettings XML element that carries a percentage threshold and
 * an inherit policy. Every path that stores the threshold goes through the setter, which passes it
 * through a range check, so load and direct callers get the same validation. load rejects a null
 * node, reads the inherit policy, and then parses the threshold. Whether a policy was found
 * selects the last argument of that parse. makeXMLElement writes the stored threshold back as
 * text.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WorkloadAutomationMinimumHeadroomSettingsDescribe implements Serializable {
    private static final long serialVersionUID = 1706033499401932606L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationMinimumHeadroomSettingsDescribe.class);
    private String inheritPolicy = null;
    /**
     * Kept between 0 inclusive and 100 exclusive by validateMinimumHeadroomPercentThreshold when
     * assigned through the setter or load.
     */
    private double minimumHeadroomPercentThreshold = 0.0D;

    public WorkloadAutomationMinimumHeadroomSettingsDescribe() {
    }

    /**
     * Values below 0, or of 100 and above, are logged and replaced by 0. For example, 100.0
     * becomes 0.0, -5.0 becomes 0.0, and 99.9 is returned unchanged.
     */
    private double validateMinimumHeadroomPercentThreshold(double v) {
        if (0.0D > v || 100.0D <= v) {
            // The StringJoiner yields text of the form
            // "WorkloadAutomationMinimumHeadroomSettingsDescribe[minimumHeadroomPercentThreshold=100.0,
            // ...]".
            logger.warn((new StringJoiner(", ", WorkloadAutomationMinimumHeadroomSettingsDescribe.class.getSimpleName() + "[", "]")).add("minimumHeadroomPercentThreshold=" + v).add("minimumHeadroomPercentThreshold should be zero or a positive number less than 100. Using 0 instead").toString());
            v = 0.0D;
        }

        return v;
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public double getMinimumHeadroomPercentThreshold() {
        return this.minimumHeadroomPercentThreshold;
    }

    public void setMinimumHeadroomPercentThreshold(double minimumHeadroomPercentThreshold) {
        this.minimumHeadroomPercentThreshold = this.validateMinimumHeadroomPercentThreshold(minimumHeadroomPercentThreshold);
    }

    public boolean load(Node settingsNode) {
        if (settingsNode == null) {
            // A fresh NullPointerException is logged only to record a stack trace. It is not
            // thrown, and the method returns false.
            logger.warn("load(settingNode == null)", new NullPointerException());
            return false;
        } else {
            NamedNodeMap minimumHeadroomSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "minimumHeadroomSettings");
            if (minimumHeadroomSettingsAttributes == null) {
                return false;
            } else {
                this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(minimumHeadroomSettingsAttributes, "minimumHeadroomSettings", false);
                boolean isInherit = this.inheritPolicy != null;
                // The threshold lookup is passed true only when no inherit policy was read.
                Double minimumHeadroomPercentThresholdFromDescribe = ParseDescribeUtil.getDoubleAttribute(minimumHeadroomSettingsAttributes, "minimumHeadroomSettings", "minimumHeadroomPercentThreshold", !isInherit);
                // A null result from the lookup resets the threshold to 0.0 rather than keeping
                // the previous value. Both branches call the setter, so the range check applies to
                // parsed values too.
                if (null == minimumHeadroomPercentThresholdFromDescribe) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("minimumHeadroomPercentThresholdFromDescribe is null. Using 0.0d.");
                    }

                    this.setMinimumHeadroomPercentThreshold(0.0D);
                } else {
                    this.setMinimumHeadroomPercentThreshold(minimumHeadroomPercentThresholdFromDescribe);
                }

                return true;
            }
        }
    }

    /**
     * Returns the root of a newly created Document, or null when no DocumentBuilder can be made.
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
        Element root = doc.createElement("minimumHeadroomSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // String.valueOf on the double gives text such as "25.0" for 25.
        attrSetter.setReq("minimumHeadroomPercentThreshold", String.valueOf(this.minimumHeadroomPercentThreshold));
        return root;
    }
}
