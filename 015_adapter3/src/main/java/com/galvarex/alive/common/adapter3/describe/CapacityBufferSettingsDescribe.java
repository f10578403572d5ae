/*
 * Holds capacity-buffer settings as a map from resource-container key to
 * CapacityBufferResourceContainerSettingsDescribe, read from and written to a
 * CapacityBufferSettings XML element. load walks the ApplicableResourceContainer children and
 * derives each key from a child's attributes. A new per-container object then parses those same
 * attributes and is stored under that key. makeXMLElement does the reverse, asking each map value
 * to append its own element under a fresh root along with its key. The map stays null until a
 * container is loaded or one is passed to the constructor.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CapacityBufferSettingsDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 3469939926050198999L;
    private static final Logger logger = LogManager.getLogger(CapacityTimeRemainingSettingsDescribe.class);
    /**
     * Created lazily on the first loaded container; null means none were loaded or given.
     */
    private Map<String, CapacityBufferResourceContainerSettingsDescribe> containerSettingsDescribeMap;
    
    public CapacityBufferSettingsDescribe() {
    }

    /**
     * Stores the given map by reference, so later changes by the caller show up when the settings
     * are serialized.
     */
    public CapacityBufferSettingsDescribe(Map<String, CapacityBufferResourceContainerSettingsDescribe> containerSettingsDescribeMap) {
        this.containerSettingsDescribeMap = containerSettingsDescribeMap;
    }
    
    @Override
    public String getSettingsName() {
        return "CapacityBufferSettings";
    }

    @Override
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("CapacityBufferSettings");
        doc.appendChild(root);

        // With no map the result is an empty CapacityBufferSettings element rather than null; null
        // comes back only when no document builder can be made.
        if (containerSettingsDescribeMap == null) {
            return root;
        }
        
        // When the map is a HashMap its iteration order is unspecified, so child element order may
        // differ between runs.
        for (Map.Entry<String, CapacityBufferResourceContainerSettingsDescribe> entry : containerSettingsDescribeMap.entrySet()) {
            entry.getValue().makeXMLElement(doc, root, entry.getKey());
        }
        return root;
    }

    @Override
    public boolean load(Node capacityTimeRemainingSettingsNode) {
        NodeList applicableResourceContainerList = capacityTimeRemainingSettingsNode.getChildNodes();
        for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
            Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
            
            if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
                if (applicableResourceContainerAttributes == null) {
                    return false;
                }

                String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
                if (resourceContainerKey == null) {
                    return false;
                }
                
                CapacityBufferResourceContainerSettingsDescribe capacityBufferResourceContainerSettingsDescribe = new CapacityBufferResourceContainerSettingsDescribe();
                if (!capacityBufferResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
                    return false;
                }
                
                if (containerSettingsDescribeMap == null) {
                    containerSettingsDescribeMap = new HashMap<String, CapacityBufferResourceContainerSettingsDescribe>();
                }
                // A repeated key replaces the entry loaded before it.
                containerSettingsDescribeMap.put(resourceContainerKey, capacityBufferResourceContainerSettingsDescribe);
            }
        }
        
        return true;
    }

    public Map<String, CapacityBufferResourceContainerSettingsDescribe> getContainerSettingsDescribeMap() {
        return containerSettingsDescribeMap;
    }
}
