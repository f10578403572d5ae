package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes density settings for resource containers.
 */
@Deprecated
public class DensitySettingsDescribe implements Serializable {

	private static final long serialVersionUID = 8292763761603515785L;

	private String inheritPolicy = null;
	private Map<String, DensityResourceContainerSettingsDescribe> resourceContainerSettingMap;

	/**
	 * Returns applied inherit policy setting name
	 *
	 * @return inherit policy setting name.
	 */
	public String getInheritPolicy() {
		return inheritPolicy;
	}

	/**
	 * Returns Resource Container setting map.
	 *
	 * @return Describe Map.
	 */
	public Map<String, DensityResourceContainerSettingsDescribe> getResourceContainerSettingMap() {
		return resourceContainerSettingMap;
	}

	/**
	 * Loads this describe XML from the DOM  node.
	 *
	 * @param densitySettingsNode node.
	 *
	 * @return Operation successful or unsuccessful.
	 */
	boolean load(Node densitySettingsNode) {
		//Get all attributes set for DensitySettings
		NamedNodeMap densitySettingsAttributes = ParseDescribeUtil.getAttributesForElement(densitySettingsNode, "DensitySettings");
		if (densitySettingsAttributes == null) {
			return false;
		}

		// Process inherit policy setting
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(densitySettingsAttributes, "DensitySettings", false);

		NodeList applicableResourceContainerList = densitySettingsNode.getChildNodes();
		if (applicableResourceContainerList != null) {
			for (int i = 0; i < applicableResourceContainerList.getLength(); i++) {
				Node applicableResourceContainerNode = applicableResourceContainerList.item(i);
				if ("ApplicableResourceContainer".equalsIgnoreCase(applicableResourceContainerNode.getNodeName().trim())) {
					//Get all attributes set for each applicable resource container element
					NamedNodeMap applicableResourceContainerAttributes = ParseDescribeUtil
							.getAttributesForElement(applicableResourceContainerNode, "ApplicableResourceContainer");
					if (applicableResourceContainerAttributes == null) {
						return false;
					}
					String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(applicableResourceContainerAttributes, "ApplicableResourceContainer");
					if (resourceContainerKey == null) {
						return false;
					}

					DensityResourceContainerSettingsDescribe densityResourceContainerSettingsDescribe = ParseDescribeUtil.getDensityResourceContainerSettingsDescribe(applicableResourceContainerAttributes);
					if (densityResourceContainerSettingsDescribe == null) {
						return false;
					}
					if (resourceContainerSettingMap == null) {
						resourceContainerSettingMap = new HashMap<String, DensityResourceContainerSettingsDescribe>();
					}
					resourceContainerSettingMap.put(resourceContainerKey, densityResourceContainerSettingsDescribe);
				}
			}
		}

		return true;
	}

	/**
	 * Takes the resource container settings from the source policy.
	 *
	 * @param srcPolicy Policy to inherit from.
	 */
	void handleInheritPolicy(PolicyDescribe srcPolicy)
	{
		DensitySettingsDescribe srcDensitySettings = srcPolicy.getDensitySettings();
		this.resourceContainerSettingMap = srcDensitySettings.resourceContainerSettingMap;
	}
}
