/*
 * Holds idle settings read from an "IdleSettings" DOM element and writes them back out as a new
 * element. load reads the inherit policy first, and whether one is present decides if
 * filterThreshold and logicOperator are required. It then parses each
 * "ApplicableResourceContainer" child through ParseDescribeUtil into a map keyed by container key.
 * makeXMLElement builds a fresh document and writes the threshold, the operator and one container
 * element per map entry through PolicyDescribe and AttrSetter. load must run, or the setters be
 * called, before makeXMLElement has anything beyond the bare root to write.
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
public class IdleSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -1567032420006855386L;
    private static final Logger logger = Logger.getLogger(StressedSettingsDescribe.class);
    
    /**
     * A null value means no inherit policy was given, and load uses that to decide whether the
     * other attributes are required. There is no setter, so only load assigns it.
     */
    private String inheritPolicy = null;
    private Double filterThreshold;
    private LogicOperatorDescribe logicOperator;
    /**
     * Stays null until load meets a container child or the setter is called, and makeXMLElement
     * then writes no container elements.
     */
    private Map<String, IdleResourceContainerSettingsDescribe> resourceContainerSettingMap;

    /**
     * Gets the inherit policy attribute value.
     * 
     * @return String - value of attribute
     */
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    /**
     * Gets the filterThreshold attribute value.
     * 
     * @return double - filterThreshold value
     */
    public Double getFilterThreshold() {
        return filterThreshold;
    }

    /**
     * Gets the logicOperator attribute value.
     * 
     * @return LogicOperatorDescribe - logicOperator value
     */
    public LogicOperatorDescribe getLogicOperator() {
        return logicOperator;
    }

    /**
     * Sets the filterThreshold attribute value.
     * 
     * @param filterThreshold a double number representing the "filterThreshold" attribute
     */
	public void setFilterThreshold(final Double filterThreshold) {
		this.filterThreshold = filterThreshold;
	}

	
    /**
     * Sets the logicOperator attribute value.
     * 
     * @param logicOperator
     */
	public void setLogicOperator(final LogicOperatorDescribe logicOperator) {
		this.logicOperator = logicOperator;
	}

	public void setResourceContainerSettingMap(Map<String, IdleResourceContainerSettingsDescribe> resourceContainerSettingMap) {
		this.resourceContainerSettingMap = resourceContainerSettingMap;
	}

	/**
     * Gets the mapping of Resource container key to IdleResourceContainerSettingsDescribe
     * 
     * @return Map<String, IdleResourceContainerSettingsDescribe> map of IdleResourceContainerSettingsDescribe objects
     */
	public Map<String, IdleResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}

    /**
     * Loads the IdleSetting attribute values from the DOM node.
     * 
     * @param idleSettingsNode to load from
     * @return boolean value: true if successful
     */
    boolean load(Node idleSettingsNode) {
        // A null attribute map ends the load with false before any field is assigned.
        NamedNodeMap idleSettingsAttributes = ParseDescribeUtil.getAttributesForElement(idleSettingsNode, "IdleSettings");
        if (idleSettingsAttributes == null) {
            return false;
        }

        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(idleSettingsAttributes, "IdleSettings", false);
        // With an inherit policy, the next two attributes are read with the required flag false;
        // without one, the flag is true.
        boolean isInherit = inheritPolicy != null;

        filterThreshold = ParseDescribeUtil.getDoubleAttribute(idleSettingsAttributes, "IdleSettings", "filterThreshold", !isInherit);
        logicOperator = ParseDescribeUtil.getLogicOperatorAttribute(idleSettingsAttributes, "IdleSettings", "logicOperator", !isInherit);
        // Only logicOperator is checked for null here, so filterThreshold can stay null even when
        // no inherit policy is present.
        if ((logicOperator == null) && (!isInherit)) {
            return false;
        }

        NodeList applicableResourceContainerList = idleSettingsNode.getChildNodes();
        if (applicableResourceContainerList != null) {
            for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
                Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
                // Child names are trimmed and compared case-insensitively, and all other child
                // nodes, such as text, are skipped.
                if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
                    IdleResourceContainerSettingsDescribe idleResourceContainerSettingsDescribe;

                    NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
                    // A bad container returns false at once, but the fields and any map entries
                    // this call has already stored stay in place.
                    if (applicableResourceContainerAttributes == null) {
                        return false;
                    }
                    String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
                    if (resourceContainerKey == null) {
                        return false;
                    }

                    idleResourceContainerSettingsDescribe = ParseDescribeUtil.getIdleResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
                    if (idleResourceContainerSettingsDescribe == null) {
                        return false;
                    }
                    // The map is created lazily, so with no container children it stays null.
                    // Calling load twice adds to the entries of the earlier call.
                    if (resourceContainerSettingMap == null) {
                        resourceContainerSettingMap = new HashMap<String, IdleResourceContainerSettingsDescribe>();
                    }
                    // A repeated key replaces the earlier entry, so the last child with that key
                    // wins.
                    resourceContainerSettingMap.put(resourceContainerKey, idleResourceContainerSettingsDescribe);
                }
            }
        }

        return true;
    }

    public Node makeXMLElement() {
        // use the Document Builder so we can use the API to make XML
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            // The failure is logged and null is returned instead of an exception, so callers must
            // handle a null node.
            return null;
        }

        Document doc = parser.newDocument();
        // The root is appended to its own new document, and PolicyDescribe builds the container
        // children in that same document.
        Element root = doc.createElement("IdleSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // Null fields are left out, so an inheriting object with neither value yields a bare
        // element. The inherit policy itself is never written.
        if (filterThreshold != null) {
            attrSetter.setReq("filterThreshold", String.valueOf(filterThreshold));
        }
        if (logicOperator != null) {
            attrSetter.setReq("logicOperator", logicOperator.toString());
        }

        if (resourceContainerSettingMap != null) {
            for (Map.Entry<String, IdleResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {
                IdleResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
                AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), containerSettingsDescribe);
                // Each container element gets a "threshold" attribute from the idle threshold
                // through String.valueOf, so a value of 0.5 is written as "0.5".
                tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getIdleThreshold()));
            }
        }
        
        // The element is returned, not the document, and it stays owned by the document created
        // above.
        return root;
    }
}
