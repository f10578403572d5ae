/*
 * Holds a policy's waste settings: a map from container key to per-container settings. load reads
 * them from a WasteSettings DOM element, and makeXMLElement rebuilds them as a new standalone
 * element. ApplicableResourceContainer elements are read directly from the WasteSettings children,
 * with no wrapper section. The inheritPolicy attribute is recorded as optional, and zero
 * containers is accepted.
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

public class WasteSettingsDescribe implements Serializable {
	private static final long serialVersionUID = -9111655969307564704L;
	private static final Logger logger = Logger.getLogger(WasteSettingsDescribe.class);

	private String inheritPolicy = null;
	/**
	 * Null until load stores the first container or the setter is called; makeXMLElement then
	 * writes no children.
	 */
	private Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap;

	public void setResourceContainerSettingMap(
			Map<String, WasteResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		this.resourceContainerSettingMap = resourceContainerSettingMap;
	}

	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public Map<String, WasteResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}
	
	/**
	 * Returns false only when the attribute map, a container's attributes, its key or its parsed
	 * settings cannot be obtained. Containers read before such a failure remain in the map. With
	 * no matching children it returns true and the map stays null.
	 */
	boolean load(Node wasteSettingsNode) {

		NamedNodeMap wasteSettingsAttributes = ParseDescribeUtil.getAttributesForElement(wasteSettingsNode, "WasteSettings");
		if (wasteSettingsAttributes == null) {
			return false;
		}
		
		inheritPolicy =  ParseDescribeUtil.getInheritPolicySettingStringAttribute(wasteSettingsAttributes, "WasteSettings", false);

		NodeList applicableResourceContainerList = wasteSettingsNode.getChildNodes();
		
		if (applicableResourceContainerList != null) {

			for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
				Node applicableResourceContainerNode = applicableResourceContainerList.item(i);

				// The trimmed, case-insensitive name match skips DOM text and comment nodes, whose
				// names start with "#".
				if ("ApplicableResourceContainer"
						.equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
					NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil
							.getAttributesForElement(applicableResourceContainerNode,
									"ApplicableResourceContainer");
					if (applicableResourceContainerAttributes == null) {
						return false;
					}
					String resourceContainerKey = ParseDescribeUtil
							.getApplicableResourceContainerKey(applicableResourceContainerAttributes,
									"ApplicableResourceContainer");
					if (resourceContainerKey == null) {
						return false;
					}

					WasteResourceContainerSettingsDescribe wasteResourceContainerSettingsDescribe = ParseDescribeUtil
							.getWasteResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
					if (wasteResourceContainerSettingsDescribe == null) {
						return false;
					}

					// The map is created lazily, and a repeated key keeps only the last container
					// read.
					if (resourceContainerSettingMap == null) {
						resourceContainerSettingMap = new HashMap<String, WasteResourceContainerSettingsDescribe>();
					}
					resourceContainerSettingMap.put(resourceContainerKey,
							wasteResourceContainerSettingsDescribe);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Each call creates its own Document, so the returned root belongs to it. Returns null if no
	 * builder can be made. Containers appear in the map's iteration order, and inheritPolicy is
	 * not written.
	 */
	public Node makeXMLElement() {
				
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        
        /* Create an empty Document */
        Document doc = parser.newDocument();
        
        //Create the root element and attach it to the document
		Element root = doc.createElement("WasteSettings");
		doc.appendChild(root);
				
		if (resourceContainerSettingMap != null) {
			for (Map.Entry<String, WasteResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {			
				// Waste entries add no attributes beyond what the shared helper writes for the
				// container.
				PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), entry.getValue());
			}
		}		
		
		return root;
	}
}
