/*
 * Models the capacity time remaining section of a policy as a map from resource container key to
 * per-container settings. load walks the section's child nodes and builds one settings object for
 * each ApplicableResourceContainer child. Each object is stored under the key read from that
 * child's attributes. makeXMLElement turns the map back into a fresh CapacityTimeRemainingSettings
 * element, and handleInheritPolicy replaces the map with a parent policy's map. The deprecated
 * fields have getters and setters, but neither load nor makeXMLElement touches them.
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

/**
 * Capacity time remaining settings of a policy, keyed by resource container.
 */
public class CapacityTimeRemainingSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -859905537069090721L;
    
    private static final Logger logger = Logger.getLogger(CapacityTimeRemainingSettingsDescribe.class);
    
    /**
     * Set by load from the section attributes; within this class only the deprecated getter reads
     * it.
     */
    private String inheritPolicy = null;
    @Deprecated
    private CapacityDeterminationDescribe capacityDetermination;
    @Deprecated
    private double provisioningTimeThreshold;
    @Deprecated
    private boolean useStress;
    @Deprecated
    private boolean includeCommittedProjects; 
    /**
     * Stays null until load finds a first container or a constructor or setter supplies a map.
     * makeXMLElement treats null as no containers.
     */
    private Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap;
    
    public CapacityTimeRemainingSettingsDescribe () {
    }
    
    /**
     * Stores the given map as is, so the caller and this object share the same instance.
     */
    public CapacityTimeRemainingSettingsDescribe(Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }
    
    @Deprecated
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public CapacityDeterminationDescribe getCapacityDetermination() {
        return capacityDetermination;
    }

    public double getProvisioningTimeThreshold() {
        return provisioningTimeThreshold;
    }

    public boolean isUseStress() {
        return useStress;
    }

    public boolean isIncludeCommittedProjects() {
        return includeCommittedProjects;
    }

    public Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
        return resourceContainerSettingMap;
    }

    public void setCapacityDetermination(
            CapacityDeterminationDescribe capacityDetermination) {
        this.capacityDetermination = capacityDetermination;
    }

    public void setProvisioningTimeThreshold(double provisioningTimeThreshold) {
        this.provisioningTimeThreshold = provisioningTimeThreshold;
    }

    public void setUseStress(boolean useStress) {
        this.useStress = useStress;
    }

    public void setIncludeCommittedProjects(boolean includeCommittedProjects) {
        this.includeCommittedProjects = includeCommittedProjects;
    }

    public void setResourceContainerSettingMap(
            Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    /**
     * Load from XML node
     * @param capacityTimeRemainingSettingsNode
     * @return return false if parsing fails, else return true
     */
    boolean load(Node capacityTimeRemainingSettingsNode) {
        NamedNodeMap capacityTimeRemainingSettingsAttributes = ParseDescribeUtil.getAttributesForElement(
                capacityTimeRemainingSettingsNode, "CapacityTimeRemainingSettings");
        // With no attributes the section cannot be read, so load fails before looking at any
        // child.
        if (capacityTimeRemainingSettingsAttributes == null) {
            return false;
        }
        
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(
                capacityTimeRemainingSettingsAttributes, "CapacityTimeRemainingSettings", false);

        // Child nodes include text and comment nodes, so only nodes whose trimmed name matches
        // case-insensitively are treated as containers. For example "applicableResourceContainer"
        // also matches.
        NodeList applicableResourceContainerList = capacityTimeRemainingSettingsNode.getChildNodes();
        if (applicableResourceContainerList != null) {
            for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
                Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
                if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                    NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(
                            applicableResourceContainerNode, "ApplicableResourceContainer");
                    if (applicableResourceContainerAttributes == null) {
                        // Any bad container aborts the whole load with false, and entries put for
                        // earlier containers stay in the map.
                        return false;
                    }
                    
                    String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(
                            applicableResourceContainerAttributes, "ApplicableResourceContainer");
                    if (resourceContainerKey == null) {
                        return false;
                    }
                    CapacityTimeRemainingResourceContainerSettingsDescribe capacityTimeRemainingResourceContainerSettingsDescribe =
                            new CapacityTimeRemainingResourceContainerSettingsDescribe();
                    if (!capacityTimeRemainingResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
                        return false;
                    }
                    // Created lazily, so a section with no containers leaves the map null rather
                    // than empty.
                    if (this.resourceContainerSettingMap == null) {
                        this.resourceContainerSettingMap = new HashMap<String, CapacityTimeRemainingResourceContainerSettingsDescribe>();
                    }
                    // HashMap put means a repeated key keeps only the last container read under
                    // it.
                    this.resourceContainerSettingMap.put(resourceContainerKey, capacityTimeRemainingResourceContainerSettingsDescribe);
                }
            }
        }
        
        return true;
    }
    
    /**
     * Handle parent policy property
     * @param srcPolicy
     */
    void handleInheritPolicy(PolicyDescribe srcPolicy) {
        // The parent's map is shared by reference, not copied, so changes made through either
        // policy are seen by both. Any map this object loaded itself is discarded.
        CapacityTimeRemainingSettingsDescribe srcCapacityTimeRemainingSettings = srcPolicy.getCapacityTimeRemainingSettings();
        this.resourceContainerSettingMap = srcCapacityTimeRemainingSettings.resourceContainerSettingMap;
    }
    
    /** 
     * Make Capacity Time Remaining settings XML node. 
     * This method is intended to construct the payload for serialization
     */
    public Node makeXMLElement() {
        // Each call builds a new Document, and the returned root belongs to it. A caller must
        // import the node before adding it to another document.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            // Returns null when the parser cannot be configured, so callers receive a null node in
            // that case.
            return null;
        }
        Document doc = parser.newDocument();
        
        // Root is appended to the document so the child elements that containers create from doc
        // can be attached under it.
        Element root = doc.createElement("CapacityTimeRemainingSettings");
        doc.appendChild(root);
                
        if (this.resourceContainerSettingMap != null) {
            // Child element order follows the map's iteration order, which is unspecified for the
            // HashMap that load builds.
            for (Map.Entry<String, CapacityTimeRemainingResourceContainerSettingsDescribe> entry : this.resourceContainerSettingMap.entrySet()) {
                // The returned setter is not needed here, because each container sets its own
                // attributes inside its makeXMLElement.
                entry.getValue().makeXMLElement(doc, root, entry.getKey());
            }
        }
        
        return root;
    }
}
