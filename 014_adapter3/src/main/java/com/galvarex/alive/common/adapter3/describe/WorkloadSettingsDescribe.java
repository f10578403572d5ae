package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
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

/**
 * Workload settings describe for PolicyDescribe.
 */
public class WorkloadSettingsDescribe implements Serializable {

    private static final long serialVersionUID = 1697894908881161727L;

    private static final Logger logger = LogManager.getLogger(WorkloadSettingsDescribe.class);

    private String inheritPolicy = null;
    
    /**
     * This map stays null until the constructor supplies one, load finds its first
     * ApplicableResourceContainer, or handleInheritPolicy copies one in.
     */
    private Map<String, BasePolicyResourceContainerSettingsDescribe> resourceContainerSettingMap;
    
    public WorkloadSettingsDescribe() {
        super();
    }

    /**
     * Constructor 
     * @param resourceContainerSettingMap a map of policies keyed by resource container key/objectID
     */
    public WorkloadSettingsDescribe(Map<String, BasePolicyResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        this.resourceContainerSettingMap = resourceContainerSettingMap;
    }

    /**
     * Gets the name of the inherit policy for backward compatibility with policy description XML.
     * 
     * @return inheritPolicy
     */
    @Deprecated
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    /**
     * Gets the map of resource container keys and their respective policies.
     * @return resourceContainerSettingMap the map of resource container keys and their respective policies
     */
    public Map<String, BasePolicyResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
        return resourceContainerSettingMap;
    }

    /**
     * Loads this object from the input WorkloadSettings node.
     * @param workloadSettingsNode the settings node
     * @return false if error in parsing, else true
     */
    boolean load(Node workloadSettingsNode) {

        NamedNodeMap workloadSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadSettingsNode, "WorkloadSettings");

        if (workloadSettingsAttributes == null) {
            return false;
        }

        // A named inherit policy does not stop the ApplicableResourceContainer children from being
        // parsed.
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadSettingsAttributes, "WorkloadSettings", false);

        NodeList applicableResourceContainerList = workloadSettingsNode.getChildNodes();
        if (applicableResourceContainerList != null) {
            for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
                Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
                // One malformed ApplicableResourceContainer makes load return false. Entries
                // already added before it stay in the map.
                if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                    NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
                    if (applicableResourceContainerAttributes == null) {
                        return false;
                    }
                    String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
                    if (resourceContainerKey == null) {
                        return false;
                    }
                    WorkloadResourceContainerSettingsDescribe workloadResourceContainerSettingsDescribe = new WorkloadResourceContainerSettingsDescribe();
                    // The container settings come from the attributes of the
                    // ApplicableResourceContainer element itself, not from its children.
                    if (!workloadResourceContainerSettingsDescribe.load(applicableResourceContainerAttributes)) {
                        return false;
                    }
                    if (this.resourceContainerSettingMap == null) {
                        this.resourceContainerSettingMap = new HashMap<String, BasePolicyResourceContainerSettingsDescribe>();
                    }
                    // A repeated key replaces the earlier entry, so the last element with that key
                    // wins.
                    this.resourceContainerSettingMap.put(resourceContainerKey, workloadResourceContainerSettingsDescribe);
                }
            }

        }
        return true;

    }

    void handleInheritPolicy(PolicyDescribe srcPolicy) {
        WorkloadSettingsDescribe srcWorkloadSettings = srcPolicy.getWorkloadSettings(); 
        // This shares the source's map object instead of copying it, so a change made through
        // either describe is seen by both. srcPolicy must return non-null workload settings.
        this.resourceContainerSettingMap = srcWorkloadSettings.resourceContainerSettingMap;
    }
    
    /**
     * Sets the map of resource container keys and their respective policies.
     * @param resourceContainerSettingMap the map of resource container keys and their respective policies
     * @deprecated use constructor
     */
    @Deprecated
    public void setResourceContainerSettingMap(Map<String, WorkloadResourceContainerSettingsDescribe> resourceContainerSettingMap) {
        //deprecate setter
    }

    /**
     * Makes the WorkloadSettings element.
     * @return the XML node representing this object
     */
    public Node makeXMLElement() {

        // Each call builds a new document, and callers must import the returned root before
        // appending it to another document.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser;
        try {
            parser =  factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn( "Failed to create document builder", e);
            return null;
        }
        Document doc  = parser.newDocument();
        Element root = doc.createElement("WorkloadSettings");
        doc.appendChild(root);

        if (this.resourceContainerSettingMap != null) {
            for (Map.Entry<String, BasePolicyResourceContainerSettingsDescribe> entry : this.resourceContainerSettingMap.entrySet()) {
                // Each entry adds its own element to doc under root, labelled by its key. Element
                // order follows the map's iteration order, which is unspecified for the HashMap
                // that load builds.
                entry.getValue().makeXMLElement(doc, root, entry.getKey());
            }
        }

        return root;

    }
}
