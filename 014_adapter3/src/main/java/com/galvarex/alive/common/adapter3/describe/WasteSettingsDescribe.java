/*
 * Holds waste settings read from a WasteSettings XML element and writes them back out as a DOM
 * element. load reads the inherit policy attribute, then walks the child nodes and maps each
 * ApplicableResourceContainer child's key to its per-container settings, built by
 * ParseDescribeUtil. makeXMLElement builds a new document with a WasteSettings root and hands each
 * map entry to PolicyDescribe. The map is the state both methods share; load creates it only when
 * it finds a matching child.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Deprecated
public class WasteSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -9111655969307564704L;
	private static final Logger logger = LogManager.getLogger(WasteSettingsDescribe.class);

	/**
	 * Stays null until load runs, since no setter exists for it.
	 */
	private String inheritPolicy = null;
	/**
	 * A later child with the same key replaces the earlier entry, because put overwrites.
	 */
	private Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap;
	
	public void setResourceContainerSettingMap (Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap) {
	    this.resourceContainerSettingMap = resourceContainerSettingMap;
	}
	
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public Map<String, WasteResourceContainerSettingsDescribe> getResourceContainerSettingMap () {
	    return resourceContainerSettingMap;
	}
	
    /**
     * Returns false at the first bad child, but inheritPolicy and any entries already put stay
     * set, so a failed load can leave partial state.
     */
    boolean load(Node wasteSettingsNode) {
        NamedNodeMap wasteSettingsAttributes = ParseDescribeUtil.getAttributesForElement(wasteSettingsNode, "WasteSettings");
        if (wasteSettingsAttributes == null) return false;
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(wasteSettingsAttributes,
                "WasteSettings", false);
        
        NodeList applicableResourceContainerList = wasteSettingsNode.getChildNodes();
        Node applicableResourceContainerNode;
        if (applicableResourceContainerList != null) {
        	for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
        		applicableResourceContainerNode = applicableResourceContainerList.item(i);
        		// The name is trimmed and compared ignoring case, so text and comment nodes, named
        		// like #text, never match and are skipped.
        		if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
        			NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode,
        					"ApplicableResourceContainer");
        			if (applicableResourceContainerAttributes == null) return false;
        			String resourceContainerKey  = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, 
        					"ApplicableResourceContainer");
        			if (resourceContainerKey == null) return false;
        			
        			WasteResourceContainerSettingsDescribe wasteResourceContainerSettingsDescribe = ParseDescribeUtil.getWasteResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
        			if (wasteResourceContainerSettingsDescribe == null) return false;
        			
        			// The map is created here, on the first match only, so it stays null when no
        			// child matches.
        			if (this.resourceContainerSettingMap == null) {
        			    this.resourceContainerSettingMap = new HashMap<String, WasteResourceContainerSettingsDescribe>();
        			}
        			this.resourceContainerSettingMap.put(resourceContainerKey, wasteResourceContainerSettingsDescribe);
        		}
        	}
        }
        
        return true;
    }

    /**
     * Returns null if no builder can be made; otherwise the root belongs to a fresh document each
     * call, so a caller must import it before adding it to another document.
     */
    public Node makeXMLElement() {
        org.w3c.dom.Document doc;
        DocumentBuilder parser;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();
        
        Element root = doc.createElement("WasteSettings");
        doc.appendChild(root);
        
        // With a null map the root is returned with no children.
        if (this.resourceContainerSettingMap != null) {
            for (Map.Entry<String, WasteResourceContainerSettingsDescribe> entry : this.resourceContainerSettingMap.entrySet()) {
            	PolicyDescribe.makeResourceContainerXMLElement (doc, root, entry.getKey(), entry.getValue());
            }
        }

        return root;
    }
}
