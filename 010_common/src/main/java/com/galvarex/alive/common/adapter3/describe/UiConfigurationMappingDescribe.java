/*
 * Holds one mapping between a UI configuration key and a launch configuration key, plus a display
 * order, fixed once built. The static load reads the three values from the attributes of a DOM
 * node and accepts either camel-case or all-lower-case attribute names. It logs a warning and
 * returns null when a value is missing or empty, or when the order is not an integer.
 * makeXMLElement writes the values back as a ConfigMapping element under the camel-case names, so
 * load can read its output again. Equality and hashing depend on the two keys and the order.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UiConfigurationMappingDescribe implements Serializable {
    private static final long serialVersionUID = 8626653745251270260L;
    private static final Logger logger = Logger.getLogger(UiConfigurationMappingDescribe.class.getName());

    private final String uiConfigKey;
    private final String launchConfigKey;
    /**
     * Parsed from the dispOrder attribute; any int is accepted, including negatives and zero.
     */
    private final int displayOrder;

    public UiConfigurationMappingDescribe(String uiConfigKey,
                                        String launchConfigKey,
                                        int displayOrder) {
        this.uiConfigKey = uiConfigKey;
        this.launchConfigKey = launchConfigKey;
        this.displayOrder = displayOrder;
    }

    /**
     * Returns null rather than throwing on any bad input, so callers must check the result.
     * Example: uiconfigkey="a" launchConfigKey="b" dispOrder="3" gives the mapping (a, b, 3),
     * while dispOrder="3.5" logs a warning and gives null.
     */
    public static UiConfigurationMappingDescribe load(Node xmldom) {
        NamedNodeMap attributes = xmldom.getAttributes();
        if (attributes == null) {
            logger.warn("Missing attributes.");
            return null;
        }

        // The camel-case name is tried first and the lower-case spelling only when it is absent,
        // so when both are present the camel-case value wins.
        Node uiKeyAttr = attributes.getNamedItem("uiConfigKey");
        if (uiKeyAttr == null) {
            uiKeyAttr = attributes.getNamedItem("uiconfigkey");
        }
        // An attribute that is present but has an empty value counts as missing.
        if (uiKeyAttr == null || uiKeyAttr.getNodeValue() == null || uiKeyAttr.getNodeValue().isEmpty()) {
            logger.warn("Missing attribute: uiConfigKey");
            return null;
        }
        String uiKey = uiKeyAttr.getNodeValue();

        Node launchKeyAttr = attributes.getNamedItem("launchConfigKey");
        if (launchKeyAttr == null) {
            launchKeyAttr = attributes.getNamedItem("launchconfigkey");
        }
        if (launchKeyAttr == null || launchKeyAttr.getNodeValue() == null || launchKeyAttr.getNodeValue().isEmpty()) {
            logger.warn("Missing attribute: launchConfigKey");
            return null;
        }
        String launchKey = launchKeyAttr.getNodeValue();

        Node displayOrderAttr = attributes.getNamedItem("dispOrder");
        if (displayOrderAttr == null) {
            displayOrderAttr = attributes.getNamedItem("disporder");
        }
        if (displayOrderAttr == null || displayOrderAttr.getNodeValue() == null || displayOrderAttr.getNodeValue().isEmpty()) {
            logger.warn("Missing attribute: dispOrder");
            return null;
        }

        int displayOrder;
        try {
            // Integer.parseInt rejects surrounding whitespace, decimals and values outside the int
            // range; " 3" or "3000000000" ends in the warning below.
            displayOrder = Integer.parseInt(displayOrderAttr.getNodeValue());
        } catch (NumberFormatException ex) {
            logger.warn("Invalid attribute value: dispOrder");
            return null;
        }

        return new UiConfigurationMappingDescribe(uiKey, launchKey, displayOrder);
    }

    /**
     * Builds a fresh standalone document on each call and returns its root element. An exception
     * is logged, and null comes back when it is thrown before the element is created.
     */
    public Node makeXMLElement() {
        Element root = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.newDocument();

            root = doc.createElement("ConfigMapping");
            // The output uses the camel-case names, which load checks first, so the element
            // round-trips.
            root.setAttribute("uiConfigKey", uiConfigKey);
            root.setAttribute("launchConfigKey", launchConfigKey);
            root.setAttribute("dispOrder", String.valueOf(displayOrder));

            doc.appendChild(root);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return root;
    }

    public String getUiConfigKey() {
        return uiConfigKey;
    }

    public String getLaunchConfigKey() {
        return launchConfigKey;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * The logger and serialVersionUID are static, so they match for any two instances. Only the
     * three instance fields decide the result.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        UiConfigurationMappingDescribe rhs = (UiConfigurationMappingDescribe) obj;
        return new EqualsBuilder().append(logger, rhs.logger)
                                  .append(serialVersionUID, rhs.serialVersionUID)
                                  .append(uiConfigKey, rhs.uiConfigKey)
                                  .append(launchConfigKey, rhs.launchConfigKey)
                                  .append(displayOrder, rhs.displayOrder)
                                  .isEquals();
    }

    /**
     * Uses the same values as equals, so equal mappings hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(logger)
                                    .append(serialVersionUID)
                                    .append(uiConfigKey)
                                    .append(launchConfigKey)
                                    .append(displayOrder)
                                    .toHashCode();
    }
}
