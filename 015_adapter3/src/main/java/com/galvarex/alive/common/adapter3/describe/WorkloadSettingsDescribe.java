/*
 * Parses a WorkloadSettings element into a map from resource-container key to per-container
 * settings, adopts a source policy's map when inheriting, and writes the map back out as a new
 * WorkloadSettings element. load fills the map from ApplicableResourceContainer children,
 * handleInheritPolicy replaces the map wholesale, and makeXMLElement walks whatever map is current
 * at the time.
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

public class WorkloadSettingsDescribe extends AbstractSettingsDescribe {
    private static final long serialVersionUID = 1697894908881161727L;
    private static final Logger logger = LogManager.getLogger(WorkloadSettingsDescribe.class);
	private String inheritPolicy = null;
	/**
	 * Null until load stores its first entry, a constructor supplies a map, or inheritance copies
	 * the source reference; callers of the getter must handle null.
	 */
	private Map<String, BasePolicyResourceContainerSettingsDescribe> resourceContainerSettingMap;
	
	public WorkloadSettingsDescribe() {
		super();
	}
	
	/**
	 * Keeps the caller's map instance itself, so later changes made on either side are shared.
	 */
	public WorkloadSettingsDescribe(Map<String, BasePolicyResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		this();
		this.resourceContainerSettingMap = resourceContainerSettingMap;
	}
	
	@Override
	public String getSettingsName() {
		return "WorkloadSettings";
	}

	@Override
	@Deprecated
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public Map<String, BasePolicyResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}

	@Deprecated
	public void setResourceContainerSettingMap(Map<String, WorkloadResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		
	}

	/**
	 * Returns false at once when an ApplicableResourceContainer child has no attributes or no key,
	 * or when its settings fail to load from its attributes; entries put before that point stay in
	 * the map. Children with other names are ignored.
	 */
	@Override
	public boolean load(Node workloadSettingsNode) {
		NamedNodeMap workloadSettingsAttributes = 
			ParseDescribeUtil.getAttributesForElement(workloadSettingsNode,
					"WorkloadSettings");
		if(workloadSettingsAttributes == null) {
			return false;
		}
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadSettingsAttributes, 
				"WorkloadSettings", false);
		
		NodeList applicableResourceContainerList = workloadSettingsNode.getChildNodes();
		for(int i = 0; i < applicableResourceContainerList.getLength(); i++) {
			Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
			if("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
				NamedNodeMap applicableResourceContainerAttributes = 
					ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode,
							"ApplicableResourceContainer");
				if(applicableResourceContainerAttributes == null) {
					return false;
				}
				String resourceContainerKey = 
					ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, 
							"ApplicableResourceContainer");
				if(resourceContainerKey == null) {
					return false;
				}
				WorkloadResourceContainerSettingsDescribe workloadResourceContainerSettingsDescribe = 
					new WorkloadResourceContainerSettingsDescribe();
				if(!workloadResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
					return false;
				}
				// The map is created lazily on the first valid entry. An existing map, even one
				// passed to the constructor, is added to rather than replaced, and a repeated key
				// replaces the earlier entry.
				if(resourceContainerSettingMap == null) {
					resourceContainerSettingMap = new HashMap<String, BasePolicyResourceContainerSettingsDescribe>();
				}
				resourceContainerSettingMap.put(resourceContainerKey, workloadResourceContainerSettingsDescribe);
			}
		}
		return true;
	}
	
	@Override
	public void handleInheritPolicy(PolicyDescribe srcPolicy) {
		WorkloadSettingsDescribe srcWorkloadSettings = srcPolicy.getSettings(WorkloadSettingsDescribe.class);
		// Assigns the source's map reference rather than copying it, so both policies then share
		// one map, and any entries loaded here are discarded.
		resourceContainerSettingMap = srcWorkloadSettings.resourceContainerSettingMap;
	}
	
	@Override
	public Node makeXMLElement() {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      
	    DocumentBuilder parser;

	    try {
	      parser = factory.newDocumentBuilder();
	    }
	    catch(ParserConfigurationException e) {
	      logger.warn("Failed to create document builder", e);
	      return null;
	    }

	    Document doc = parser.newDocument();
	    Element root = doc.createElement("WorkloadSettings"); 
	    doc.appendChild(root);
	    // Each entry receives the document, the root and its own key and builds its output there.
	    // With the HashMap that load creates, the order of entries in the output is unspecified.
	    if(resourceContainerSettingMap != null) {
			for(Map.Entry<String, BasePolicyResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {
				entry.getValue().makeXMLElement(doc, root, entry.getKey());
			}
		}
		return root;
	}
}
