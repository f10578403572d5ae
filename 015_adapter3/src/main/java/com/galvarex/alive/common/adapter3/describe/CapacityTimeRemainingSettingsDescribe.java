/*
 * Holds capacity time-remaining settings: an inherit-policy value from the root
 * CapacityTimeRemainingSettings element, and a map from resource-container key to per-container
 * settings built from ApplicableResourceContainer children. load requires the root to have
 * attributes and records the inherit-policy value. Each container object then parses its own
 * child's attributes. makeXMLElement writes the map back under a fresh root, and
 * handleInheritPolicy replaces only the map with the source policy's. The deprecated capacity,
 * threshold and flag fields are touched only by their getters and setters, never by loading,
 * writing or inheritance.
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

public class CapacityTimeRemainingSettingsDescribe extends AbstractSettingsDescribe {
    private static final long serialVersionUID = -859905537069090721L;
    private static final Logger logger = LogManager.getLogger(CapacityTimeRemainingSettingsDescribe.class);

    /**
     * Set only by load; getInheritPolicy returns it, and makeXMLElement does not write it.
     */
    private String inheritPolicy = null;
    
    /**
     * None of these four fields is part of the XML form; each keeps whatever a setter gave it, or
     * the Java defaults of null, 0.0 and false.
     */
    @Deprecated
    private CapacityDeterminationDescribe capacityDetermination;
    @Deprecated
    private double provisioningTimeThreshold;
    @Deprecated
    private boolean useStress;
    @Deprecated
    private boolean includeCommittedProjects;
    
    /**
     * Null until a container loads or a map is supplied; both the constructor and the setter keep
     * the caller's map reference.
     */
    private Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap;

    public CapacityTimeRemainingSettingsDescribe() {
    }

    public CapacityTimeRemainingSettingsDescribe(Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    @Override
    public String getSettingsName() {
        return "CapacityTimeRemainingSettings";
    }

    @Override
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

    public void setCapacityDetermination(CapacityDeterminationDescribe capacityDetermination) {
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

    public void setResourceContainerSettingMap(Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    @Override
    public boolean load(Node capacityTimeRemainingSettingsNode) {
        // Unlike the buffer settings, a root without attributes fails the whole load before any
        // child is read.
        NamedNodeMap capacityTimeRemainingSettingsAttributes = ParseDescribeUtil.getAttributesForElement(capacityTimeRemainingSettingsNode, "CapacityTimeRemainingSettings");
        if (capacityTimeRemainingSettingsAttributes == null) {
            return false;
        }

        // Read before the children, so it is set even if a later container fails and load returns
        // false.
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(capacityTimeRemainingSettingsAttributes, "CapacityTimeRemainingSettings", false);

        NodeList applicableResourceContainerList = capacityTimeRemainingSettingsNode.getChildNodes();
        for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
            Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
            
            // Matching uses the trimmed node name in any case; text and comment nodes are skipped.
            if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
                if (applicableResourceContainerAttributes == null) {
                    return false;
                }
                String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
                if (resourceContainerKey == null) {
                    return false;
                }
                
                CapacityTimeRemainingResourceContainerSettingsDescribe capacityTimeRemainingResourceContainerSettingsDescribe = new CapacityTimeRemainingResourceContainerSettingsDescribe();
                // The first child that fails ends load with false; containers already stored stay
                // in the map.
                if (!capacityTimeRemainingResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
                    return false;
                }
                
                if (resourceContainerSettingMap == null) {
                    resourceContainerSettingMap = new HashMap<String, CapacityTimeRemainingResourceContainerSettingsDescribe>();
                }
                // A duplicate key keeps only the last container.
                resourceContainerSettingMap.put(resourceContainerKey, capacityTimeRemainingResourceContainerSettingsDescribe);
            }
        }        

        return true;
    }

    @Override
    public void handleInheritPolicy(PolicyDescribe srcPolicy) {
        CapacityTimeRemainingSettingsDescribe srcCapacityTimeRemainingSettings = srcPolicy.getSettings(CapacityTimeRemainingSettingsDescribe.class);

        // Takes the source's map by reference, so both objects then share one map; inheritPolicy
        // and the deprecated fields keep their own values.
        resourceContainerSettingMap = srcCapacityTimeRemainingSettings.resourceContainerSettingMap;
    }
    
    @Override
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;

        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            logger.warn("Failed to create document builder", ex);
            return null;
        }

        Document doc = parser.newDocument();
        Element root = doc.createElement("CapacityTimeRemainingSettings");
        doc.appendChild(root);

        // Without a map the root is returned empty; a null return means only that no document
        // builder could be made. Each call builds a new document, so the root must be imported
        // into any other document it joins.
        if (resourceContainerSettingMap != null) {
            for (Map.Entry<String, CapacityTimeRemainingResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {
                entry.getValue().makeXMLElement(doc, root, entry.getKey());
            }
        }
        return root;
    }
}
