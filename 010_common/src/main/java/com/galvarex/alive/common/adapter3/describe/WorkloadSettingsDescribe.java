/*
 * Holds a policy's workload settings: a map from container key to per-container settings. load
 * reads them from the ApplicableResourceContainer children of a WorkloadSettings DOM element, and
 * makeXMLElement rebuilds them as a new standalone element. The optional inheritPolicy attribute
 * is only recorded by load, and no child is required. handleInheritPolicy then takes the
 * referenced policy's map as it is. Parsing stops with false at the first container that cannot be
 * read, keeping the entries already stored.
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

public class WorkloadSettingsDescribe implements Serializable {
	
	private static final long serialVersionUID = 1697894908881161727L;
	private static final Logger logger = Logger.getLogger(WorkloadSettingsDescribe.class);
	/**
	 * Null when the element named no inherited policy; load reads it as optional.
	 */
	private String inheritPolicy = null;
	/**
	 * Stays null until a container is stored, the setter is called or a map is inherited; getters
	 * can therefore return null.
	 */
	private Map<String, WorkloadResourceContainerSettingsDescribe> resourceContainerSettingMap;
	
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public Map<String, WorkloadResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}
	
	/**
	 * Scans the direct children only. Names are trimmed and compared case-insensitively, so text
	 * and comment nodes are skipped. A WorkloadSettings element with no containers yields true and
	 * a null map.
	 */
	boolean load(Node workloadSettingsNode) {

		NamedNodeMap workloadSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadSettingsNode, "WorkloadSettings");
		if (workloadSettingsAttributes == null) {
			return false;
		}
		
		inheritPolicy =  ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadSettingsAttributes, "WorkloadSettings", false);
		
		NodeList applicableResourceContainerList = workloadSettingsNode.getChildNodes();
		
		if (applicableResourceContainerList != null) {

			for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
				Node applicableResourceContainerNode = applicableResourceContainerList.item(i);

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
					
					WorkloadResourceContainerSettingsDescribe workloadResourceContainerSettingsDescribe = ParseDescribeUtil.getWorkloadResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
					if (workloadResourceContainerSettingsDescribe == null) {
						return false;
					}

					// The map is created lazily, and a duplicate key is overwritten by the later
					// container.
					if (resourceContainerSettingMap == null) {
						resourceContainerSettingMap = new HashMap<String, WorkloadResourceContainerSettingsDescribe>();
					}
					resourceContainerSettingMap.put(resourceContainerKey,
							workloadResourceContainerSettingsDescribe);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * called to handle resolving inheritPolicy attribute.  will be passed the 
	 * policy which is the source of the inherited values.
	 * 
	 * @param srcPolicy	referenced policy 
	 * 
	 */
	void handleInheritPolicy(PolicyDescribe srcPolicy) {
		// The source policy's workload settings must be non-null, or this throws. The local map is
		// replaced wholesale rather than merged, and the two objects then share one map instance.
		WorkloadSettingsDescribe srcWorkloadSettings = srcPolicy.getWorkloadSettings();
		this.resourceContainerSettingMap = srcWorkloadSettings.resourceContainerSettingMap;
	}

	public void setResourceContainerSettingMap(
			Map<String, WorkloadResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		this.resourceContainerSettingMap = resourceContainerSettingMap;
	}
	
	/**
	 * A new Document is built on each call, and the returned root belongs to it. Returns null when
	 * no builder can be made. Entries follow the map's iteration order; a null map gives an empty
	 * WorkloadSettings element, and inheritPolicy is not written.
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
		Element root = doc.createElement("WorkloadSettings");
		doc.appendChild(root);				
		
		if (resourceContainerSettingMap != null) {
			for (Map.Entry<String, WorkloadResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {			
				// Workload entries carry only what the shared helper writes for each container.
				PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), entry.getValue());
			}
		}
		
		return root;
	}
}
