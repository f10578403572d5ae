/*
 * Holds one parsed UnUsedSettings element: an inherit-policy string plus a map from
 * resource-container keys to per-container unused-resource settings. load reads the element's
 * attributes and each ApplicableResourceContainer child through ParseDescribeUtil to fill the map.
 * makeXMLElement turns the map back into a new DOM element. The map stays null until load stores a
 * container or a caller sets one, and both load and makeXMLElement accept that null.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Deprecated
public class UnUsedSettingsDescribe implements Serializable
{
    private static final long                                              serialVersionUID   = 3494384366839336846L;
    private static final Logger                                            logger             = Logger.getLogger(UnUsedSettingsDescribe.class);

    /**
     * Filled by load from the element's attributes, and only if the element has attributes;
     * otherwise it stays null.
     */
    private String                                                         inheritPolicy      = null;

    /**
     * Callers of the getter must handle null, because nothing creates this map before the first
     * container is stored.
     */
    private Map<String, UnUsedResourceContainerSettingsDescribe> resourceContainerSettingMap;

    public UnUsedSettingsDescribe()
    {
    }

    public String getInheritPolicy()
    {
        return inheritPolicy;
    }

    public Map<String, UnUsedResourceContainerSettingsDescribe> getResourceContainerSettingMap()
    {
        return resourceContainerSettingMap;
    }

    public void setResourceContainerSettingMap(Map<String, UnUsedResourceContainerSettingsDescribe> resourceContainerSettingMap)
    {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    /**
     * Returns false as soon as the element or a matching child lacks attributes, a key or parsable
     * settings. Entries stored before that point are kept, so a failed load can leave the map
     * partly filled. Returns true when no matching child fails, including when none match.
     */
    boolean load(Node unUsedSettingsNode)
    {
        UnUsedResourceContainerSettingsDescribe unUsedResourceContainerSettingsDescribe;
        NamedNodeMap unUsedSettingsAttributes = ParseDescribeUtil.getAttributesForElement(unUsedSettingsNode, "UnUsedSettings");

        if (unUsedSettingsAttributes == null)
        {
            return false;
        }
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(unUsedSettingsAttributes, "UnUsedSettings", false);

        // Child nodes include text and comments, so names are compared ignoring case and
        // surrounding whitespace; for example, " applicableresourcecontainer" is read but "Other"
        // is skipped.
        NodeList applicableResourceContainerList = unUsedSettingsNode.getChildNodes();
        if (applicableResourceContainerList != null)
        {
            for (int i = 0; i < applicableResourceContainerList.getLength(); i++)
            {
                Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
                if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim()))
                {
                    NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode,
                            "ApplicableResourceContainer");

                    if (applicableResourceContainerAttributes == null)
                    {
                        return false;
                    }
                    String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes,
                            "ApplicableResourceContainer");

                    if (resourceContainerKey == null)
                    {
                        return false;
                    }
                    unUsedResourceContainerSettingsDescribe = ParseDescribeUtil.getUnUsedResourceContainerSettingsDescribe(applicableResourceContainerAttributes);

                    if (unUsedResourceContainerSettingsDescribe == null)
                    {
                        return false;
                    }

                    if (this.resourceContainerSettingMap == null)
                    {
                        this.resourceContainerSettingMap = new HashMap<String, UnUsedResourceContainerSettingsDescribe>();
                    }
                    // If two children yield the same key, the later one replaces the earlier
                    // entry.
                    this.resourceContainerSettingMap.put(resourceContainerKey, unUsedResourceContainerSettingsDescribe);
                }
            }
        }

        return true;
    }

    /**
     * Each call builds a separate Document, so the returned root must be imported into another
     * document before it can be appended there. Returns null only if no builder can be configured;
     * with a null map, the root has no children.
     */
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
        Element root = doc.createElement("UnUsedSettings");

        // Appending the root makes it the document element of the new document.
        doc.appendChild(root);

        AttrSetter tmpAttrSetter;

        if (resourceContainerSettingMap != null)
        for (Map.Entry<String, UnUsedResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet())
        {
            UnUsedResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();

            tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), containerSettingsDescribe);
            // Writes the container's unused threshold as a decimal string, so 30 becomes "30".
            // When load built the map, it is a HashMap, so container order does not follow the
            // source order.
            tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getUnUsedThreshold()));
        }

        return root;
    }
}
