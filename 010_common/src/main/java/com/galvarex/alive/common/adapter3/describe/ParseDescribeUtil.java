/*
 * Reads typed values out of DOM attribute maps for the describe classes, and builds per-policy
 * resource container settings from the attributes of an ApplicableResourceContainer element. Every
 * lookup goes through getStringAttribute. That method logs a missing attribute as an error when it
 * is required and at debug level otherwise, then hands the text to a private parser that converts
 * it to a Boolean, Integer, Double or enum. Each parser logs a failure and returns null instead of
 * throwing. The settings builders first fill the shared enabled and hidden fields through
 * parseBasePolicyResourceContainerSettings, then read their own attributes in order, returning
 * null as soon as any required step yields null.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class ParseDescribeUtil {
	private static final Logger logger = Logger.getLogger(ParseDescribeUtil.class);
	
	/**
	 * DOM gives null attributes for nodes that are not elements; that case is logged as a missing
	 * element and null is still returned, so the caller must check it before reading attributes.
	 */
	static NamedNodeMap getAttributesForElement(Node node, String elementName) {
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null) {
			logger.error("Missing " + elementName + " element");
		}
		return attributes;
	}
	
	/**
	 * Null means the attribute is absent; a present value never fails, because Boolean.valueOf
	 * gives true only for "true" in any letter case and false for all other text, so "yes" or "1"
	 * read as false.
	 */
	static Boolean getBooleanAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getBoolean(attributeString, attributeName);
	}
	
	/**
	 * Null covers both an absent attribute and text that Integer.valueOf rejects, such as "1.5" or
	 * ""; only the logged message tells the two cases apart.
	 */
	static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getInteger(attributeString, attributeName);
	}
	
	/**
	 * Looks up attributeName first and falls back to oldAttrName only when the new name is absent,
	 * so an element carrying both uses the new one; the missing-attribute messages name only the
	 * new attribute.
	 */
	static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
		Node attr = attributes.getNamedItem(attributeName);
		if (attr == null) {
			attr = attributes.getNamedItem(oldAttrName);
			if (attr == null) {
				if (requiredAttribute) {
					logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
				}else {
					logger.debug(attributeName + " attribute is not present for " + elementName + "element");
				}
				return null;
			}
		}
		String attributeString = attr.getNodeValue();
		// A null node value is treated like an absent attribute and returns null without a parse
		// attempt.
		if (attributeString == null) {
			return null;
		}
		return getInteger(attributeString, attributeName);
	}

	/**
	 * Double.valueOf accepts forms such as "1e3" or "NaN" as well as surrounding whitespace, so
	 * those pass; unparseable text gives null after an error log.
	 */
	static Double getDoubleAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getDouble(attributeString, attributeName);
	}
	
	/**
	 * The enum readers here and below share one shape: an absent attribute gives null without
	 * parsing, and present text is upper-cased before the enum lookup, so a lowercase spelling of
	 * a constant name still matches it.
	 */
	static LogicOperatorDescribe getLogicOperatorAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getLogicOperator(attributeString, attributeName);
	}
	
	static CapacityDeterminationDescribe getCapacityDeterminationAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getCapacityDetermination(attributeString, attributeName);
	}
	
	static CapacityCalculationRuleDescribe getCapacityCalculationRuleAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getCapacityCalculationRule(attributeString, attributeName);
	}
	
	static OverCommitKindDescribe getOverCommitKindAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getOverCommitKind(attributeString, attributeName);
	}
	
	static DeployedSizeDescribe getDeployedSizeAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getDeployedSize(attributeString, attributeName);
	}
	
	/**
	 * Central lookup behind the typed readers: requiredAttribute changes only the log level of a
	 * missing attribute, never the result, which is null either way; a present but empty value is
	 * returned as the empty string, not null.
	 */
	static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
		Node attr = attributes.getNamedItem(attributeName);
		if (attr == null) {
			if (requiredAttribute) {
				logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
			}else {
				logger.debug(attributeName + " attribute is not present for " + elementName + "element");
			}
			return null;
		}
		return attr.getNodeValue();
	}
	
	/**
	 * String counterpart of the fallback integer reader: the new name wins when present, otherwise
	 * oldAttrName is tried, and only when both are absent is a missing attribute logged and null
	 * returned.
	 */
	static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
		Node attr = attributes.getNamedItem(attributeName);
		if (attr == null) {
			attr = attributes.getNamedItem(oldAttrName);
			if (attr == null) {
				if (requiredAttribute) {
					logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
				}else {
					logger.debug(attributeName + " attribute is not present for " + elementName + "element");
				}
				return null;
			}
		}
		return attr.getNodeValue();
	}
	
	/**
	 * Builds a composite key from three attributes joined by "|", and only resourceContainerKey is
	 * required. For resourceContainerKey="A", no subResourceContainerKey and modelKey="M" the key
	 * is "A||M"; with only "A" it is "A||".
	 */
	static String getApplicableResourceContainerKey(NamedNodeMap attributes, String elementName) {
		String resourceContainerKey = getStringAttribute(attributes, elementName, "resourceContainerKey", true);
		if (resourceContainerKey == null) {
			return null;
		}
		String subResourceContainerKey = getStringAttribute(attributes, elementName, "subResourceContainerKey", false);
		// Absent optional parts become empty strings so each part keeps its position in the key.
		if (subResourceContainerKey == null) {
			subResourceContainerKey = "";
		}
		String modelKey = getStringAttribute(attributes, elementName, "modelKey", false);
		if (modelKey == null) {
			modelKey = "";
		}
		return (resourceContainerKey + "|" + subResourceContainerKey + "|" + modelKey);
	}
	
	/**
	 * Returns null if the shared enabled/hidden step fails, or if the required threshold is absent
	 * or not a double; otherwise the threshold becomes the capacity buffer percent threshold.
	 */
	static CapacityBufferResourceContainerSettingsDescribe getCapacityBufferResourceContainerSettingsDescribe(NamedNodeMap capacityBufferApplicableResourceContainerAttributes) {
        CapacityBufferResourceContainerSettingsDescribe result = new CapacityBufferResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(capacityBufferApplicableResourceContainerAttributes, result)) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(capacityBufferApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setCapacityBufferPercentThreshold(tmpThresold);
		return result;
	}
	
	/**
	 * Reads the base fields, then threshold, then kind; any failure returns null and discards the
	 * partly filled result, so a bad kind drops an otherwise valid threshold.
	 */
	static OverCommitResourceContainerSettingsDescribe getOverCommitResourceContainerSettingsDescribe (NamedNodeMap overCommitApplicableResourceContainerAttributes) {
        OverCommitResourceContainerSettingsDescribe result = new OverCommitResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(overCommitApplicableResourceContainerAttributes, result)) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(overCommitApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setOverCommitThreshold(tmpThresold);
        // Kind is required and matched case-insensitively against the OverCommitKindDescribe
        // constants.
        OverCommitKindDescribe overCommitKind = getOverCommitKindAttribute(overCommitApplicableResourceContainerAttributes, "ApplicableResourceContainer", "kind", true);
        if (overCommitKind == null) {
            return null;
        }
        result.setOverCommitkind(overCommitKind);
		return result;
	}
	
	/**
	 * Needs only the shared enabled and hidden attributes; no threshold is read.
	 */
	static WorkloadResourceContainerSettingsDescribe getWorkloadResourceContainerSettingsDescribe(NamedNodeMap workloadApplicableResourceContainerAttributes) {
		WorkloadResourceContainerSettingsDescribe result = new WorkloadResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(workloadApplicableResourceContainerAttributes, result)) {
            return null;
        }
        return result;
	}
	
	static CapacityTimeRemainingResourceContainerSettingsDescribe getCapacityTimeRemainingResourceContainerSettingsDescribe(NamedNodeMap capacityTimeRemainingApplicableResourceContainerAttributes) {
		CapacityTimeRemainingResourceContainerSettingsDescribe result = new CapacityTimeRemainingResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(capacityTimeRemainingApplicableResourceContainerAttributes, result)) {
            return null;
        }
        return result;
	}
	
	/**
	 * Stressed settings add a required threshold and slaEntireRange, plus an slaDuration whose
	 * requirement depends on slaEntireRange, so slaEntireRange must be read and stored first.
	 */
	static StressedResourceContainerSettingsDescribe getStressedResourceContainerSettingsDescribe(NamedNodeMap stressedApplicableResourceContainerAttributes) {
		StressedResourceContainerSettingsDescribe result = new StressedResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(stressedApplicableResourceContainerAttributes, result)) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(stressedApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setStressedPercentThreshold(tmpThresold);
        // Since getBooleanAttribute returns null only when the attribute is absent, any present
        // value passes here, with non-"true" text read as false.
        Boolean tmpSlaEntireRange = getBooleanAttribute(stressedApplicableResourceContainerAttributes, "ApplicableResourceContainer", "slaEntireRange", true);
        if (tmpSlaEntireRange == null) {
            return null;
        }
        result.setSlaEntireRange(tmpSlaEntireRange);
        // slaDuration is required only when slaEntireRange is false. With slaEntireRange="false"
        // and no slaDuration, an error is logged and null returned; with slaEntireRange="true" and
        // no slaDuration, only a debug line is logged and the duration is left unset.
        Double tmpSlaDuration = getDoubleAttribute(stressedApplicableResourceContainerAttributes, "ApplicableResourceContainer", "slaDuration", !result.isSlaEntireRange());
        if (tmpSlaDuration == null && !result.isSlaEntireRange()) {
            return null;
        }
        // The duration is parsed as a double but stored as an int, so intValue truncates toward
        // zero: "2.9" becomes 2 and "-0.5" becomes 0.
        if (tmpSlaDuration != null) {
            result.setSlaDuration(tmpSlaDuration.intValue());
        }
        return result;
	}

	/**
	 * Same shape as the capacity buffer builder, storing the required threshold as the idle
	 * threshold.
	 */
	static IdleResourceContainerSettingsDescribe getIdleResourceContainerSettingsDescribe(NamedNodeMap idleApplicableResourceContainerAttributes) {
		IdleResourceContainerSettingsDescribe result = new IdleResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(idleApplicableResourceContainerAttributes, result)) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(idleApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setIdleThreshold(tmpThresold);
        return result;
	}

	/**
	 * Stores the required threshold through setUnUsedThreshold; an absent or non-double value
	 * gives null.
	 */
	static UnUsedResourceContainerSettingsDescribe getUnUsedResourceContainerSettingsDescribe(NamedNodeMap unUsedApplicableResourceContainerAttributes) {
		UnUsedResourceContainerSettingsDescribe result = new UnUsedResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(unUsedApplicableResourceContainerAttributes, result)) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(unUsedApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setUnUsedThreshold(tmpThresold);
        return result;
	}

	/**
	 * Waste and density settings carry no attributes beyond the shared enabled and hidden fields.
	 */
	static WasteResourceContainerSettingsDescribe getWasteResourceContainerSettingsDescribe(NamedNodeMap wasteApplicableResourceContainerAttributes) {
		WasteResourceContainerSettingsDescribe result = new WasteResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(wasteApplicableResourceContainerAttributes, result)) {
            return null;
        }
        return result;
	}
	
	static DensityResourceContainerSettingsDescribe getDensityResourceContainerSettingsDescribe(NamedNodeMap densityApplicableResourceContainerAttributes) {
		DensityResourceContainerSettingsDescribe result = new DensityResourceContainerSettingsDescribe();
        if (!parseBasePolicyResourceContainerSettings(densityApplicableResourceContainerAttributes, result)) {
            return null;
        }
        return result;
	}
	
	/**
	 * Accepts either inheritPolicySettings or inheritPolicy, preferring the former. Both lookups
	 * pass false as required, so neither logs an error on its own; the single error naming both
	 * attributes is logged only when the caller asked for a required value and neither attribute
	 * is present.
	 */
	static String getInheritPolicySettingStringAttribute(NamedNodeMap attributes, String elementName, boolean requiredAttribute) {
		String result = ParseDescribeUtil.getStringAttribute(attributes, elementName, "inheritPolicySettings", false);
        if (result != null) {
        	return result;
        }
        result = ParseDescribeUtil.getStringAttribute(attributes, elementName, "inheritPolicy", false);
        if (requiredAttribute && result == null) {
        	logger.error("Missing inheritPolicySettings or inheritPolicy attribute for " + elementName +" element");	
        }
        return result;
	}
	
	/**
	 * Fills the fields common to all policy container settings and reports success. enabled is
	 * required, and its absence returns false with the object half filled for the caller to
	 * discard; hidden is optional.
	 */
	private static boolean parseBasePolicyResourceContainerSettings(
			NamedNodeMap applicableResourceContainerAttributes,
			BasePolicyResourceContainerSettingsDescribe policyResourceContainerSettingsDescribe) {
		Boolean tmpEnabled = getBooleanAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "enabled", true);
		if (tmpEnabled == null) {
			return false;
		}
		policyResourceContainerSettingsDescribe.setEnabled(tmpEnabled);
        Boolean tmpHidden = getBooleanAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "hidden", false);
        // When hidden is absent the setter is not called, so the object's own default for hidden
        // stays in place.
        if (tmpHidden != null) {
			policyResourceContainerSettingsDescribe.setHidden(tmpHidden);
        }
        return true;
	}
	
	/**
	 * Failed parses are logged with the offending text and the exception, and null is returned
	 * instead of throwing.
	 */
	private static Double getDouble(String doubleString, String attributeName) {
		try {
			return Double.valueOf(doubleString);
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + doubleString + 
					") should be double", e);
		}
		return null;
	}
	
	/**
	 * Integer.valueOf takes only whole decimal numbers within int range and does not trim, so
	 * "1.0", " 5" or "3000000000" yield null.
	 */
	private static Integer getInteger(String integerString, String attributeName) {
		try {
			return Integer.valueOf(integerString);
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + integerString + 
					") should be integer", e);
		}
		return null;
	}
	
	/**
	 * Boolean.valueOf does not throw for a non-null string; it maps "true" in any letter case to
	 * TRUE and all other text to FALSE.
	 */
	private static Boolean getBoolean(String booleanString, String attributeName) {
		try {
			return Boolean.valueOf(booleanString);
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + booleanString + 
					") should be boolean", e);
		}
		return null;
	}
	
	/**
	 * valueOf throws IllegalArgumentException for a name with no matching constant; that is
	 * caught, logged and turned into null. Upper-casing uses the default locale.
	 */
	private static LogicOperatorDescribe getLogicOperator(String logicOperatorString, String attributeName) {
		try {
			return LogicOperatorDescribe.valueOf(logicOperatorString.toUpperCase());
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + logicOperatorString + 
					") should be valid logic operator string", e);
		}
		return null;
	}
	
	private static CapacityDeterminationDescribe getCapacityDetermination(String capacityDeterminationString, String attributeName) {
		try {
			return CapacityDeterminationDescribe.valueOf(capacityDeterminationString.toUpperCase());
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityDeterminationString + 
					") should be valid capacity determination string", e);
		}
		return null;
	}
	
	private static CapacityCalculationRuleDescribe getCapacityCalculationRule(String capacityCalculationRuleString, String attributeName) {
		try {
			return CapacityCalculationRuleDescribe.valueOf(capacityCalculationRuleString.toUpperCase());
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityCalculationRuleString + 
					") should be valid capacity calculation rule string", e);
		}
		return null;
	}
	
	private static OverCommitKindDescribe getOverCommitKind (String overCommitKindString, String attributeName) {
		try {
			return OverCommitKindDescribe.valueOf(overCommitKindString.toUpperCase());
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + overCommitKindString + 
					") should be valid over-commit kind string", e);
		}
		return null;
	}
	
	private static DeployedSizeDescribe getDeployedSize(String deployedSizeString, String attributeName) {
		try {
			return DeployedSizeDescribe.valueOf(deployedSizeString.toUpperCase());
		}catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + deployedSizeString + 
					") should be valid deployed size string", e);
		}
		return null;
	}
}
