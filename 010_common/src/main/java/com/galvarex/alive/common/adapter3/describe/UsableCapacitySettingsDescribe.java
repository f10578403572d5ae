/*
 * Holds a policy's usable-capacity settings: the useHA flag, the capacity calculation rule and two
 * maps from container key to per-container settings, one for CapacityBuffer and one for
 * OverCommit. load fills them from a UsableCapacitySettings DOM element, and makeXMLElement writes
 * them back as a new standalone element. The inheritPolicy attribute is read first; when it is
 * present, useHA, capacityCalculationRule and the CapacityBuffer child all become optional.
 * handleInheritPolicy then overwrites every value with those of the referenced policy, sharing its
 * map objects instead of copying them. A failed parse makes load return false, and any fields
 * already set stay as they are.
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

public class UsableCapacitySettingsDescribe implements Serializable {
	
	private static final long serialVersionUID = -4064798543123329959L;
	private static final Logger logger = Logger.getLogger(UsableCapacitySettingsDescribe.class);
	
	/**
	 * Null means the element named no inherited policy, so load enforces every required attribute
	 * and child.
	 */
	private String inheritPolicy = null;
	/**
	 * Stays false when the attribute is absent under inheritance, until handleInheritPolicy
	 * replaces it.
	 */
	private boolean useHA;
	private CapacityCalculationRuleDescribe capacityCalculationRule;
	/**
	 * Both maps stay null until load stores the first container of that kind or a setter is
	 * called, so their getters can return null.
	 */
	private Map<String, CapacityBufferResourceContainerSettingsDescribe> capacityBufferResourceContainerSettingMap;
	private Map<String, OverCommitResourceContainerSettingsDescribe> overCommitResourceContainerSettingMap;
	
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public boolean isUseHA() {
		return useHA;
	}
	
	public CapacityCalculationRuleDescribe getCapacityCalculationRule() {
		return capacityCalculationRule;
	}
	
	public Map<String, CapacityBufferResourceContainerSettingsDescribe> getCapacityBufferResourceContainerSettingMap() {
		return capacityBufferResourceContainerSettingMap;
	}
	
	public void setUseHA(boolean useHA) {
		this.useHA = useHA;
	}
	
	public void setCapacityCalculationRule(CapacityCalculationRuleDescribe capacityCalculationRule) {
		this.capacityCalculationRule = capacityCalculationRule;
	}
	
	public void setCapacityBufferResourceContainerSettingMap(
			Map<String, CapacityBufferResourceContainerSettingsDescribe> capacityBufferResourceContainerSettingMap) {
		this.capacityBufferResourceContainerSettingMap = capacityBufferResourceContainerSettingMap;
	}
	
	public void setOverCommitResourceContainerSettingMap(
			Map<String, OverCommitResourceContainerSettingsDescribe> overCommitResourceContainerSettingMap) {
		this.overCommitResourceContainerSettingMap = overCommitResourceContainerSettingMap;
	}
	
	public Map<String, OverCommitResourceContainerSettingsDescribe> getOverCommitResourceContainerSettingMap() {
		return overCommitResourceContainerSettingMap;
	}
	
	/**
	 * Returns false at the first missing or unparsable required piece; on success each matched
	 * ApplicableResourceContainer is stored under its key in the map for its parent section.
	 */
	boolean load(Node usableCapacitySettingsNode) {
		NamedNodeMap usableCapacitySettingsAttributes = ParseDescribeUtil.getAttributesForElement(usableCapacitySettingsNode, "UsableCapacitySettings");
		if (usableCapacitySettingsAttributes == null) {
			return false;
		}

		inheritPolicy =  ParseDescribeUtil.getInheritPolicySettingStringAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", false);
		// With inheritance, the flag passed to the attribute readers below becomes "not required",
		// and null results are tolerated.
		boolean isInherit = inheritPolicy != null;	// not required if inheritPolicy is specified
		
		Boolean tmp = ParseDescribeUtil.getBooleanAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", "useHA", !isInherit);
		// Null is fatal only without inheritance; under inheritance useHA keeps its current value.
		if (tmp == null && !isInherit) {
			return false;
		} else if (tmp != null) {
			useHA = tmp;
		}

		capacityCalculationRule = ParseDescribeUtil.getCapacityCalculationRuleAttribute(usableCapacitySettingsAttributes, "UsableCapacitySettings", "capacityCalculationRule", !isInherit);
		if (capacityCalculationRule == null && !isInherit) {
			return false;
		}

		// Only the presence of CapacityBuffer is tracked, because OverCommit is optional even
		// without inheritance.
		boolean capacityBufferElementPresent = false;
		NodeList childList = usableCapacitySettingsNode.getChildNodes();
		if (childList != null) {
			Node child;
			for (int c = 0; c < childList.getLength(); c++) {
				child = childList.item(c);

				// Names are trimmed and compared case-insensitively; DOM text and comment nodes
				// carry names such as "#text" and so match neither branch.
				if ("CapacityBuffer".equalsIgnoreCase(child.getNodeName().trim())) {
					capacityBufferElementPresent = true;
					NodeList applicableResourceContainerList = child.getChildNodes();

					if (applicableResourceContainerList != null) {

						for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
							Node applicableResourceContainerNode = applicableResourceContainerList
									.item(i);

							if ("ApplicableResourceContainer"
									.equalsIgnoreCase(applicableResourceContainerNode.getNodeName()
											.trim())) {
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

								CapacityBufferResourceContainerSettingsDescribe capacityBufferResourceContainerSettingsDescribe = ParseDescribeUtil
										.getCapacityBufferResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
								if (capacityBufferResourceContainerSettingsDescribe == null) {
									return false;
								}

								// The map is created lazily, and a repeated container key replaces
								// the earlier entry, because HashMap.put overwrites it.
								if (capacityBufferResourceContainerSettingMap == null) {
									capacityBufferResourceContainerSettingMap = new HashMap<String, CapacityBufferResourceContainerSettingsDescribe>();
								}
								capacityBufferResourceContainerSettingMap
										.put(resourceContainerKey,
												capacityBufferResourceContainerSettingsDescribe);
							}
						}
					}
				}

				else if ("OverCommit".equalsIgnoreCase(child.getNodeName().trim())) {
					NodeList applicableResourceContainerList = child.getChildNodes();

					if (applicableResourceContainerList != null) {

						for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
							Node applicableResourceContainerNode = applicableResourceContainerList
									.item(i);

							if ("ApplicableResourceContainer"
									.equalsIgnoreCase(applicableResourceContainerNode.getNodeName()
											.trim())) {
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

								OverCommitResourceContainerSettingsDescribe overCommitResourceContainerSettingsDescribe = ParseDescribeUtil
										.getOverCommitResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
								if (overCommitResourceContainerSettingsDescribe == null) {
									return false;
								}

								if (overCommitResourceContainerSettingMap == null) {
									overCommitResourceContainerSettingMap = new HashMap<String, OverCommitResourceContainerSettingsDescribe>();
								}
								overCommitResourceContainerSettingMap
										.put(resourceContainerKey,
												overCommitResourceContainerSettingsDescribe);
							}
						}
					}
				}
			}
		}

		// A CapacityBuffer element with no ApplicableResourceContainer children still passes this
		// check; only its complete absence fails.
		if ((!isInherit) && (!capacityBufferElementPresent)) {
			logger.error("Missing required CapacityBuffer element under UsableCapacitySettings");
			return false;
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
		// The source policy must have non-null usable-capacity settings, or this line throws. All
		// four values are replaced, even those given locally, and the maps become shared by
		// reference, so a change through either object's map shows in the other.
		UsableCapacitySettingsDescribe srcUsableCapacitySettings = srcPolicy.getUsableCapacitySettings();
		useHA = srcUsableCapacitySettings.useHA;
		capacityCalculationRule = srcUsableCapacitySettings.capacityCalculationRule;
		this.capacityBufferResourceContainerSettingMap = srcUsableCapacitySettings.capacityBufferResourceContainerSettingMap;
		this.overCommitResourceContainerSettingMap = srcUsableCapacitySettings.overCommitResourceContainerSettingMap;
	}
	
	/**
	 * Builds a fresh Document on each call and returns its root, which belongs to that Document.
	 * It returns null if no builder can be made. capacityCalculationRule must be set, by loading
	 * or by inheritance, or the toString call throws. inheritPolicy is not written, so the output
	 * carries resolved values only.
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
		Element root = doc.createElement("UsableCapacitySettings");
		doc.appendChild(root);
		
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("useHA", String.valueOf(useHA));
		attrSetter.setReq("capacityCalculationRule", capacityCalculationRule.toString());
		
		//CAPACITYBUFFER element
		Element capacityBuffer = doc.createElement("CapacityBuffer");
		// CapacityBuffer is always emitted, even when empty, so the output passes load's
		// required-element check without inheritance; OverCommit is also always emitted.
		root.appendChild(capacityBuffer);
		
		// A null map is iterated as an empty one, which leaves the section element without
		// children.
		for (Map.Entry<String, CapacityBufferResourceContainerSettingsDescribe> entry : (capacityBufferResourceContainerSettingMap == null ? new HashMap<String, CapacityBufferResourceContainerSettingsDescribe>() : capacityBufferResourceContainerSettingMap).entrySet()) {
			CapacityBufferResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
			// The AttrSetter returned by the helper adds the section-specific threshold attribute
			// to the container element the helper built.
			AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, capacityBuffer, entry.getKey(), containerSettingsDescribe);
			tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getCapacityBufferPercentThreshold()));
		}
		
		//OVERCOMMIT element
		Element overCommit = doc.createElement("OverCommit");
		root.appendChild(overCommit);
		
		for (Map.Entry<String, OverCommitResourceContainerSettingsDescribe> entry : (overCommitResourceContainerSettingMap == null ? new HashMap<String, OverCommitResourceContainerSettingsDescribe>() : overCommitResourceContainerSettingMap).entrySet()) {
			OverCommitResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
			AttrSetter tmpAttrSetter = PolicyDescribe.makeResourceContainerXMLElement(doc, overCommit, entry.getKey(), containerSettingsDescribe);
			tmpAttrSetter.setReq("threshold", String.valueOf(containerSettingsDescribe.getOverCommitThreshold()));
			// Each over-commit entry needs a non-null kind, or toString throws.
			tmpAttrSetter.setReq("kind", containerSettingsDescribe.getOverCommitkind().toString());
		}
		
		return root;
	}
}
