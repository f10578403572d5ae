/*
 * Holds an immutable mapping from a UI configuration key to a launch configuration key with a
 * display order, and converts it to and from a DOM element. The static load factory reads the
 * three attributes, accepting either camel-case or all-lowercase names. It returns null with a
 * warning when any attribute is missing or empty, or when the order is not an integer.
 * makeXMLElement writes the values back under the camel-case names on a ConfigMapping element in a
 * new document. equals and hashCode depend on the two keys and the order.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UiConfigurationMappingDescribe implements Serializable
{


    private static final Logger logger = Logger.getLogger(UiConfigurationMappingDescribe.class.getName());
    private static final long serialVersionUID = 8626653745251270260L;

    private final String uiConfigKey;
    private final String launchConfigKey;
    private final int displayOrder;

    /**
     * Constructor.
     *
     * @param uiConfigKey UI configuration key
     * @param launchConfigKey launch configuration key
     * @param displayOrder display order
     */
    public UiConfigurationMappingDescribe(final String uiConfigKey, final String launchConfigKey, final int displayOrder)
    {
        this.uiConfigKey = uiConfigKey;
        this.launchConfigKey = launchConfigKey;
        this.displayOrder = displayOrder;
    }

    /**
     * Load XML definition.
     *
     * @param xmldom the XML definition
     * @return the instance or NULL is error occurs
     */
    public static UiConfigurationMappingDescribe load(final Node xmldom)
    {
        // Node.getAttributes returns null for anything that is not an element, such as a text
        // node, so such nodes are rejected here.
        final NamedNodeMap attributes = xmldom.getAttributes();

        // Extract attributes
        if (attributes == null)
        {
            logger.warn("Missing attributes.");
            return null;
        }

        // UI configuration key attribute
        Node nodeValue = attributes.getNamedItem("uiConfigKey");
        // The camel-case name is tried first and the lowercase form is only a fallback, so when
        // both are present the camel-case value wins.
        if (nodeValue == null)
        {
            nodeValue = attributes.getNamedItem("uiconfigkey"); // Lowercase attribute name
        }
        // An empty value counts as missing, so uiConfigKey="" also makes load return null; the
        // same rule applies to the two attributes below.
        if (nodeValue == null || nodeValue.getNodeValue() == null || nodeValue.getNodeValue().isEmpty())
        {
            logger.warn("Missing attribute: uiConfigKey");
            return null;
        }
        final String uiConfigKey = nodeValue.getNodeValue();

        // Launch configuration key attribute
        nodeValue = attributes.getNamedItem("launchConfigKey");
        if (nodeValue == null)
        {
            nodeValue = attributes.getNamedItem("launchconfigkey"); // Lowercase attribute name
        }
        if (nodeValue == null || nodeValue.getNodeValue() == null || nodeValue.getNodeValue().isEmpty())
        {
            logger.warn("Missing attribute: launchConfigKey");
            return null;
        }
        final String launchConfigKey = nodeValue.getNodeValue();

        // Display order attribute
        nodeValue = attributes.getNamedItem("dispOrder");
        if (nodeValue == null)
        {
            nodeValue = attributes.getNamedItem("disporder"); // Lowercase attribute name
        }
        if (nodeValue == null || nodeValue.getNodeValue() == null || nodeValue.getNodeValue().isEmpty())
        {
            logger.warn("Missing attribute: dispOrder");
            return null;
        }
        int displayOrder;
        try
        {
            // parseInt does not trim, so dispOrder=" 3" returns null, while "-1" is accepted
            // because no range is enforced.
            displayOrder = Integer.parseInt(nodeValue.getNodeValue());
        }
        catch (final NumberFormatException ex)
        {
            logger.warn("Invalid attribute value: dispOrder");
            return null;
        }

        return new UiConfigurationMappingDescribe(uiConfigKey, launchConfigKey, displayOrder);
    }

    /**
     * @return XML element
     */
    public Node makeXMLElement()
    {
        Element root = null;

        try
        {
            // Create a new document.
            final Document doc = DocumentBuilderFactory
                    .newInstance()
                    .newDocumentBuilder()
                    .newDocument();

            // The element belongs to a fresh document, so a caller placing it into another
            // document must import or adopt it first.
            root = doc.createElement("ConfigMapping");

            // uiConfigKey attribute
            root.setAttribute("uiConfigKey", uiConfigKey);

            // launchConfigKey attribute
            root.setAttribute("launchConfigKey", launchConfigKey);

            // dispOrder attribute
            root.setAttribute("dispOrder", String.valueOf(this.displayOrder));

            // Root
            doc.appendChild(root);
        }
        catch (final Exception e)
        {
            // When the document cannot be built, the error is only logged, and the method returns
            // null or, if creation succeeded, the element built so far.
            logger.error(e.getMessage(), e);
        }

        return root;
    }

    /**
     * @return the uiConfigKey
     */
    public String getUiConfigKey()
    {
        return this.uiConfigKey;
    }

    /**
     * @return the launchConfigKey
     */
    public String getLaunchConfigKey()
    {
        return this.launchConfigKey;
    }

    /**
     * @return the displayOrder
     */
    public int getDisplayOrder()
    {
        return this.displayOrder;
    }


    /**
     * An exact class match is required, so no subclass instance is ever equal to this class. The
     * outcome rests on uiConfigKey, launchConfigKey and displayOrder, and the boxed displayOrder
     * values compare by value.
     */
    @Override
        public boolean equals(final Object obj)
    {
            if (obj == null)
            {
                return false;
            }
            if (obj == this)
            {
                return true;
            }

            if (obj.getClass() != getClass())
            {
                return false;
            }

            final UiConfigurationMappingDescribe rhs = (UiConfigurationMappingDescribe) obj;
            return Objects.equals(UiConfigurationMappingDescribe.logger, UiConfigurationMappingDescribe.logger) &&
                    Objects.equals(UiConfigurationMappingDescribe.serialVersionUID, UiConfigurationMappingDescribe.serialVersionUID) &&
                    Objects.equals(this.uiConfigKey, rhs.uiConfigKey) &&
                    Objects.equals(this.launchConfigKey, rhs.launchConfigKey) &&
                    Objects.equals(this.displayOrder, rhs.displayOrder);
        }

    @Override
    public int hashCode()
    {
        // Hashes the fields equals compares, plus two static members that are the same for every
        // instance, so equal objects get equal hashes.
        return Objects.hash(UiConfigurationMappingDescribe.logger, UiConfigurationMappingDescribe.serialVersionUID, this.uiConfigKey, this.launchConfigKey, this.displayOrder);
    }
}
