/*
 * Holds the underused-resource settings: an optional inherit policy, two percent thresholds and a
 * logic operator. load reads them from the attributes of an UnderusedSettings element through
 * ParseDescribeUtil. When an inherit policy is present, every other value becomes optional. When
 * it is absent, all three are needed, and a missing one makes load return false. makeXMLElement
 * writes the thresholds, and the operator when set, as attributes of a new UnderusedSettings
 * element.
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

public class UnderusedSettingsDescribe implements Serializable {
    private static final long serialVersionUID = 7194354047302191601L;
    private static final Logger logger = Logger.getLogger(UnderusedSettingsDescribe.class);
    
    private String inheritPolicy = null;
    /**
     * Zero until load or a setter assigns it. An inheriting load without this attribute leaves
     * whatever value it already had.
     */
    private double recommendedSizePercentThreshold;
    private double underusedPercentThreshold;
    private LogicOperatorDescribe logicOperator;

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public double getRecommendedSizePercentThreshold() {
        return this.recommendedSizePercentThreshold;
    }

    public double getUnderusedPercentThreshold() {
        return this.underusedPercentThreshold;
    }

    public LogicOperatorDescribe getLogicOperator() {
        return this.logicOperator;
    }

    public void setRecommendedSizePercentThreshold(double recommendedSizePercentThreshold) {
        this.recommendedSizePercentThreshold = recommendedSizePercentThreshold;
    }

    public void setUnderusedPercentThreshold(double underusedPercentThreshold) {
        this.underusedPercentThreshold = underusedPercentThreshold;
    }

    public void setLogicOperator(LogicOperatorDescribe logicOperator) {
        this.logicOperator = logicOperator;
    }

    /**
     * Package-private. A false result can come after some fields have already been assigned.
     */
    boolean load(Node underusedSettingsNode) {
        NamedNodeMap underusedSettingsAttributes = ParseDescribeUtil.getAttributesForElement(underusedSettingsNode, "UnderusedSettings");
        if (underusedSettingsAttributes == null) {
            return false;
        }

        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(underusedSettingsAttributes, "UnderusedSettings", false);
        // The presence of any inherit policy string, whatever its value, makes the threshold
        // attributes optional for the reads below.
        boolean isInherit = this.inheritPolicy != null;

        Double tmp = ParseDescribeUtil.getDoubleAttribute(underusedSettingsAttributes, "UnderusedSettings", "recommendedSizePercentThreshold", !isInherit);
        // Example: with no inherit policy and no recommendedSizePercentThreshold attribute, tmp is
        // null and load fails. With a policy, the same case just leaves the field unchanged.
        if (tmp == null && !isInherit) {
            return false;
        } else if (tmp != null) {
            this.recommendedSizePercentThreshold = tmp.doubleValue();
        }

        tmp = ParseDescribeUtil.getDoubleAttribute(underusedSettingsAttributes, "UnderusedSettings", "underusedPercentThreshold", !isInherit);
        if (tmp == null && !isInherit) {
            return false;
        } else if (tmp != null) {
            this.underusedPercentThreshold = tmp.doubleValue();
        }

        // Unlike the threshold reads, this one always passes true, but a null operator only fails
        // load when nothing is inherited.
        this.logicOperator = ParseDescribeUtil.getLogicOperatorAttribute(underusedSettingsAttributes, "UnderusedSettings", "logicOperator", true);
        if (this.logicOperator == null && !isInherit) {
            return false;
        }

        return true;
    }

    /**
     * Returns null only when no document builder can be created. The thresholds are always
     * written, so a value never loaded appears as "0.0".
     */
    public Node makeXMLElement() {
        Document doc;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();

        Element root = doc.createElement("UnderusedSettings");

        doc.appendChild(root);

        AttrSetter attrSetter = new AttrSetter(root);

        attrSetter.setReq("recommendedSizePercentThreshold", String.valueOf(this.recommendedSizePercentThreshold));
        attrSetter.setReq("underusedPercentThreshold", String.valueOf(this.underusedPercentThreshold));
        // The operator is written through its toString only when present.
        if (this.logicOperator != null) {
            attrSetter.setReq("logicOperator", this.logicOperator.toString());
        }

        return root;
    }
}
