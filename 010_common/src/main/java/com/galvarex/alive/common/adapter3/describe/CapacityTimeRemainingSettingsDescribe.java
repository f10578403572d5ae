/*
 * Holds a policy's capacity time remaining settings and moves them between a DOM element and typed
 * fields. load reads the CapacityTimeRemainingSettings attributes and its
 * ApplicableResourceContainer children through ParseDescribeUtil. When the element names a policy
 * to inherit from, it relaxes the requirement on each attribute. For an inheriting policy,
 * handleInheritPolicy must run after load, because it then copies the resolved values from that
 * source policy. makeXMLElement writes the current field values back out as a new standalone
 * element.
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

public class CapacityTimeRemainingSettingsDescribe implements Serializable {

	private static final long serialVersionUID = -859905537069090721L;
	private static final Logger logger = Logger.getLogger(StressedSettingsDescribe.class);

	/**
	 * Policy may inherit capacity time remaining settings. If null, that does not inherit. Otherwise, if non-null, the policy inherit capacity
	 * time remaining settings from the specified parent policy in this field.
	 */
	private String inheritPolicy = null;
	/**
	 * The primitive fields default to 0.0 and false, and an inheriting policy keeps those defaults
	 * for any attribute it omits until handleInheritPolicy fills them in.
	 */
	private CapacityDeterminationDescribe capacityDetermination;
	private double provisioningTimeThreshold;
	private boolean useStress;
	private boolean includeCommittedProjects;
	/**
	 * Keyed by the applicable resource container key; it stays null when no
	 * ApplicableResourceContainer child was loaded, so users of the getter must handle null.
	 */
	private Map<String, CapacityTimeRemainingResourceContainerSettingsDescribe> resourceContainerSettingMap;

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

	/**
	 * Returns false on the first missing or unparsable required piece, without undoing the fields
	 * or map entries already set by earlier steps.
	 */
	boolean load(Node capacityTimeRemainingSettingsNode) {

		NamedNodeMap capacityTimeRemainingSettingsAttributes = ParseDescribeUtil.getAttributesForElement(capacityTimeRemainingSettingsNode,
				"CapacityTimeRemainingSettings");
		if (capacityTimeRemainingSettingsAttributes == null) {
			return false;
		}
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(capacityTimeRemainingSettingsAttributes,
				"CapacityTimeRemainingSettings", false);
		// Each attribute below is fetched with !isInherit as its last argument, and when
		// inheriting a null result is tolerated. Example: inheritPolicy=Base with no useStress
		// attribute leaves useStress false and load still returns true.
		boolean isInherit = inheritPolicy != null;

		capacityDetermination = ParseDescribeUtil.getCapacityDeterminationAttribute(capacityTimeRemainingSettingsAttributes,
				"CapacityTimeRemainingSettings", "capacityDetermination", !isInherit);
		if (capacityDetermination == null && !isInherit) {
			return false;
		}

		Double tmpProvisioningTimeThreshold =
				ParseDescribeUtil.getDoubleAttribute(capacityTimeRemainingSettingsAttributes,
						"CapacityTimeRemainingSettings", "provisioningTimeThreshold", !isInherit);
		if (tmpProvisioningTimeThreshold == null && !isInherit) {
			return false;
		}
		// Without this guard, an absent value while inheriting would unbox null and throw
		// NullPointerException; with it, the current field value is kept.
		if (tmpProvisioningTimeThreshold != null) {
			this.provisioningTimeThreshold = tmpProvisioningTimeThreshold.doubleValue();
		}

		Boolean tmpUseStress =
				ParseDescribeUtil.getBooleanAttribute(capacityTimeRemainingSettingsAttributes,
						"CapacityTimeRemainingSettings", "useStress", !isInherit);
		if (tmpUseStress == null && !isInherit) {
			return false;
		}
		if (tmpUseStress != null) {
			this.useStress = tmpUseStress.booleanValue();
		}

		Boolean tmpIncludeCommittedProjects =
				ParseDescribeUtil.getBooleanAttribute(capacityTimeRemainingSettingsAttributes,
						"CapacityTimeRemainingSettings", "includeCommittedProjects", !isInherit);
		if (tmpIncludeCommittedProjects == null && !isInherit) {
			return false;
		}
		if (tmpIncludeCommittedProjects != null) {
			this.includeCommittedProjects = tmpIncludeCommittedProjects.booleanValue();
		}

		NodeList applicableResourceContainerList = capacityTimeRemainingSettingsNode.getChildNodes();
		if (applicableResourceContainerList != null) {
			for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
				Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
				// Child names are trimmed and matched ignoring case; other children, including
				// whitespace text nodes, are skipped.
				if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
					NamedNodeMap applicableResourceContainerAttributes =
							ParseDescribeUtil.getAttributesForElement(applicableResourceContainerNode,
									"ApplicableResourceContainer");
					if (applicableResourceContainerAttributes == null) {
						return false;
					}

					String resourceContainerKey =
							ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes,
									"ApplicableResourceContainer");
					if (resourceContainerKey == null) {
						return false;
					}

					CapacityTimeRemainingResourceContainerSettingsDescribe capacityTimeRemainingResourceContainerSettingsDescribe =
							ParseDescribeUtil.getCapacityTimeRemainingResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
					if (capacityTimeRemainingResourceContainerSettingsDescribe == null) {
						return false;
					}

					// Created lazily on the first container, so an element without containers
					// leaves the map null rather than empty.
					if (this.resourceContainerSettingMap == null) {
						this.resourceContainerSettingMap = new HashMap<String, CapacityTimeRemainingResourceContainerSettingsDescribe>();
					}
					// A repeated container key replaces the earlier entry, so the last child with
					// that key wins.
					this.resourceContainerSettingMap.put(resourceContainerKey, capacityTimeRemainingResourceContainerSettingsDescribe);
				}
			}
		}

		return true;
	}

	/**
	 * Overwrites every setting with the source policy's values, including any given explicitly on
	 * this element; inheritPolicy itself is left as loaded. The map is assigned by reference, so
	 * afterwards both policies share one map and a change made through either is seen by both.
	 * srcPolicy must return non-null settings, or the field reads throw NullPointerException.
	 */
	void handleInheritPolicy(PolicyDescribe srcPolicy) {

		CapacityTimeRemainingSettingsDescribe srcCapacityTimeRemainingSettings = srcPolicy.getCapacityTimeRemainingSettings();
		this.capacityDetermination = srcCapacityTimeRemainingSettings.capacityDetermination;
		this.provisioningTimeThreshold = srcCapacityTimeRemainingSettings.provisioningTimeThreshold;
		this.useStress = srcCapacityTimeRemainingSettings.useStress;
		this.includeCommittedProjects = srcCapacityTimeRemainingSettings.includeCommittedProjects;
		this.resourceContainerSettingMap = srcCapacityTimeRemainingSettings.resourceContainerSettingMap;
	}

	/**
	 * Builds a fresh Document on each call and returns its root element, or null if no
	 * DocumentBuilder can be created; under DOM rules the node must be imported or adopted before
	 * it is inserted into another document.
	 */
	public Node makeXMLElement() {

		Document doc = null;
		DocumentBuilder parser;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		doc = parser.newDocument();

		Element root = doc.createElement("CapacityTimeRemainingSettings");
		doc.appendChild(root);

		// Required attributes
		AttrSetter attrSetter = new AttrSetter(root);
		// Values are turned into text with String.valueOf, so a threshold of 2 is written as 2.0
		// and the booleans as true or false; only the resolved values are written, with no
		// inheritPolicy attribute.
		attrSetter.setReq("capacityDetermination", String.valueOf(capacityDetermination));
		attrSetter.setReq("provisioningTimeThreshold", String.valueOf(provisioningTimeThreshold));
		attrSetter.setReq("useStress", String.valueOf(useStress));
		attrSetter.setReq("includeCommittedProjects", String.valueOf(includeCommittedProjects));
		if (resourceContainerSettingMap != null) {
			// HashMap iteration order is unspecified, so the container child elements can come out
			// in a different order between runs.
			for (Map.Entry<String, CapacityTimeRemainingResourceContainerSettingsDescribe> entry : resourceContainerSettingMap.entrySet()) {  
				CapacityTimeRemainingResourceContainerSettingsDescribe containerSettingsDescribe = entry.getValue();
				PolicyDescribe.makeResourceContainerXMLElement(doc, root, entry.getKey(), containerSettingsDescribe);
			}
		}

		return root;
	}
	
}
