/*
 * Deprecated holder for UnderusedSettings policy data: an optional inherit-policy string, two
 * percentage thresholds and a logic operator. load reads these values through ParseDescribeUtil.
 * When an inherit policy is present, a missing threshold or operator is tolerated; without one,
 * any missing value fails the load. makeXMLElement writes only the non-null values back onto an
 * UnderusedSettings element in a new document.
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
public class UnderusedSettingsDescribe implements Serializable
{
    private static final long serialVersionUID = 7194354047302191601L;
    private static final Logger logger = Logger.getLogger(UnderusedSettingsDescribe.class);

    /**
     * Null unless load finds an inherit policy; makeXMLElement never writes it.
     */
    private String inheritPolicy = null;

    private Double recommendedSizePercentThreshold;
    private Double underusedPercentThreshold;
    private LogicOperatorDescribe          logicOperator;

    public UnderusedSettingsDescribe()
    {
    }

    public String getInheritPolicy()
    {
        return inheritPolicy;
    }

    public Double getRecommendedSizePercentThreshold()
    {
        return recommendedSizePercentThreshold;
    }

    public Double getUnderusedPercentThreshold()
    {
        return underusedPercentThreshold;
    }

    public LogicOperatorDescribe getLogicOperator()
    {
        return logicOperator;
    }

    public void setRecommendedSizePercentThreshold(Double recommendedSizePercentThreshold)
    {
        this.recommendedSizePercentThreshold = recommendedSizePercentThreshold;
    }

    public void setUnderusedPercentThreshold(Double underusedPercentThreshold)
    {
        this.underusedPercentThreshold = underusedPercentThreshold;
    }

    public void setLogicOperator(LogicOperatorDescribe logicOperator)
    {
        this.logicOperator = logicOperator;
    }

    /**
     * Fields are assigned as they are read, so a false return can still leave earlier fields
     * updated. For example, with no inherit policy and only recommendedSizePercentThreshold
     * present, that value is stored and load returns false at the second threshold.
     */
    boolean load(Node underusedSettingsNode)
    {
        Double tmp;
        NamedNodeMap underusedSettingsAttributes = ParseDescribeUtil.getAttributesForElement(underusedSettingsNode, "UnderusedSettings");

        if (underusedSettingsAttributes == null)
        {
            return false;
        }
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(underusedSettingsAttributes, "UnderusedSettings", false);

        // This flag decides both the required argument given to ParseDescribeUtil for the
        // thresholds and whether a missing value fails the load.
        boolean isInherit = inheritPolicy != null;

        tmp = ParseDescribeUtil.getDoubleAttribute(underusedSettingsAttributes, "UnderusedSettings", "recommendedSizePercentThreshold", !isInherit);

        if (tmp == null && !isInherit)
        {
            return false;
        }
        else if (tmp != null)
        {
            // Under inheritance a missing value keeps whatever the field held before rather than
            // clearing it.
            this.recommendedSizePercentThreshold = tmp;
        }

        tmp = ParseDescribeUtil.getDoubleAttribute(underusedSettingsAttributes, "UnderusedSettings", "underusedPercentThreshold", !isInherit);

        if (tmp == null && !isInherit)
        {
            return false;
        }
        else if (tmp != null)
        {
            this.underusedPercentThreshold = tmp;
        }

        // Unlike for the thresholds, the last argument here is always true; a null result fails
        // the load only when no inherit policy was given.
        this.logicOperator = ParseDescribeUtil.getLogicOperatorAttribute(underusedSettingsAttributes, "UnderusedSettings", "logicOperator", true);

        if (logicOperator == null && !isInherit)
        {
            return false;
        }

        return true;
    }

    public Node makeXMLElement()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try
        {
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("UnderusedSettings");

        doc.appendChild(root);

        // Each attribute is written only when its field is non-null, and doubles use Java's own
        // form, so a threshold of 20 appears as "20.0".
        AttrSetter attrSetter = new AttrSetter(root);
        if (recommendedSizePercentThreshold != null)
            attrSetter.setReq("recommendedSizePercentThreshold", String.valueOf(recommendedSizePercentThreshold));
        if (underusedPercentThreshold != null)
            attrSetter.setReq("underusedPercentThreshold", String.valueOf(underusedPercentThreshold));
        if (logicOperator != null)
            attrSetter.setReq("logicOperator", logicOperator.toString());

        return root;
    }
}
