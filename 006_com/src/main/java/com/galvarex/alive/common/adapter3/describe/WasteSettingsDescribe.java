/*
 * Holds waste settings read from a DOM node: an inherit-policy string and a map from
 * resource-container key to per-container settings. It can also rebuild a WasteSettings element
 * from that map. load reads the element's attributes through ParseDescribeUtil, then walks its
 * children and adds one map entry per ApplicableResourceContainer child. makeXMLElement builds a
 * new document and hands each map entry to PolicyDescribe to write as a child element.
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
public class WasteSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -9111655969307564704L;
    private static final Logger logger = Logger.getLogger(WasteSettingsDescribe.class);
    /**
     * Stays null until load reads it from the WasteSettings attributes.
     */
    private String inheritPolicy = null;
    /**
     * Stays null until load adds its first entry or a map is passed to the setter.
     */
    private Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap;

    public WasteSettingsDescribe() {
    }

    public void setResourceContainerSettingMap(Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public Map<String, WasteResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
        return this.resourceContainerSettingMap;
    }

    /**
     * Returns false when the node is not a usable WasteSettings element or when any container
     * child lacks attributes, a key or settings. Work done before such a failure stays in place:
     * inheritPolicy is already set, and earlier entries remain in the map.
     */
    boolean load(Node wasteSettingsNode) {
        NamedNodeMap wasteSettingsAttributes = ParseDescribeUtil.getAttributesForElement(wasteSettingsNode, "WasteSettings");
        if (wasteSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(wasteSettingsAttributes, "WasteSettings", false);
            String resourceContainerKey = null;
            WasteResourceContainerSettingsDescribe wasteResourceContainerSettingsDescribe = null;
            NodeList applicableResourceContainerList = wasteSettingsNode.getChildNodes();
            if (applicableResourceContainerList != null) {
                for(int i = 0; i < applicableResourceContainerList.getLength(); ++i) {
                    Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
                    // Children with other names are skipped, including whitespace text nodes,
                    // whose DOM name is #text. The name match ignores case and surrounding spaces.
                    if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                        NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
                        if (applicableResourceContainerAttributes == null) {
                            return false;
                        }

                        resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
                        if (resourceContainerKey == null) {
                            return false;
                        }

                        wasteResourceContainerSettingsDescribe = ParseDescribeUtil.getWasteResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
                        if (wasteResourceContainerSettingsDescribe == null) {
                            return false;
                        }

                        // The map is created lazily, so a WasteSettings element without matching
                        // children leaves it null unless the setter gave one.
                        if (this.resourceContainerSettingMap == null) {
                            this.resourceContainerSettingMap = new HashMap<>();
                        }

                        // If two children share a key, the later child replaces the earlier one.
                        this.resourceContainerSettingMap.put(resourceContainerKey, wasteResourceContainerSettingsDescribe);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Returns the root element of a new standalone document, or null if no document builder can be
     * made. Only the map entries become child content; inheritPolicy is not written here.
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
        Element root = doc.createElement("WasteSettings");
        doc.appendChild(root);
        // With a null map the result is an empty WasteSettings element.
        if (this.resourceContainerSettingMap != null) {
            for (Map.Entry<String, WasteResourceContainerSettingsDescribe> entry : this.resourceContainerSettingMap.entrySet()) {
                PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), entry.getValue());
            }
        }

        return root;
    }
}
