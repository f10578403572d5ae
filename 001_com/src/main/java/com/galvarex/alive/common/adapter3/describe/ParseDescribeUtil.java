/*
 * Reads typed values out of the attribute map of a DOM node from a describe document and assembles
 * per-policy resource container settings objects from them. Every typed getter first fetches the
 * raw text through getStringAttribute, which logs an error for a missing required attribute or a
 * debug line for a missing optional one and returns null. It then converts the text, and on a
 * conversion failure it logs the error and also returns null. A null result therefore means
 * "absent or unparsable", and only the log tells which. The settings builders chain these getters:
 * parseBasePolicyResourceContainerSettings fills the common fields, then each builder reads its
 * own attributes, and the first required failure discards the whole object.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Tool for parsing describe.xml
 */
public class ParseDescribeUtil {
	/**
	 * Shared by every method; failures are reported here instead of thrown, so the log is the only
	 * record of why a null came back.
	 */
	private static final Logger logger = Logger.getLogger(ParseDescribeUtil.class);
	
	/**
	 * DOM getAttributes returns null for nodes that are not elements, so a null here means
	 * rootElement is not an Element. The null is logged and returned as is. elementTagName is only
	 * used in the message, and a null rootElement throws NullPointerException.
	 */
	public static NamedNodeMap getAttributesForElement(Node rootElement, String elementTagName) {
		NamedNodeMap tmpNamedNodeMap = rootElement.getAttributes();
		if (tmpNamedNodeMap == null) {
			logger.error("Missing " + elementTagName + " element");
		}
		return tmpNamedNodeMap;
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
	 * "yes" or "1", becomes false rather than null. Null is returned only when the attribute is
	 * absent.
	 */
	public static Boolean getBooleanAttribute(NamedNodeMap namedNodeMap, 
                                       String elementTagName, 
                                       String attributeName,
							  		   boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getBoolean(attributeString, attributeName);
	}

	/**
	 * Integer.valueOf rejects "1.5", text with surrounding spaces, and values outside the int
	 * range; each of these is logged and returns null.
	 */
	public static Integer getIntegerAttribute(NamedNodeMap namedNodeMap, 
                                              String elementTagName, 
                                              String attributeName,
							     			  boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getInteger(attributeString, attributeName);
	}
	
	/**
	 * Variant that also accepts an older attribute name. The new name wins when both are present.
	 * Log messages always name only the new attribute, even when the old one was also looked up.
	 */
	static Integer getIntegerAttribute(NamedNodeMap namedNodeMap, 
			                           String elementTagName, 
			                           String attributeName,
			                           String oldAttributeName,
									   boolean requiredAttribute) {
		Node tmpNode = namedNodeMap.getNamedItem(attributeName);
		if (tmpNode == null) {
			tmpNode  = namedNodeMap.getNamedItem(oldAttributeName);
			if (tmpNode == null) {
				if (requiredAttribute) {
					logger.error("Missing " + attributeName + " attribute for " + elementTagName + " element");
				} else {
					logger.debug(attributeName + " attribute is not present for " + elementTagName + "element");
				}
				return null;
			}
		}
		
		// For an attribute node getNodeValue gives the attribute's text; the null check keeps
		// getInteger from receiving null.
		String attributeString = tmpNode.getNodeValue();
		if (attributeString == null) {
			return null;
		}
		return getInteger(attributeString, attributeName);
	}
	
	/**
	 * Double.valueOf ignores leading and trailing whitespace and accepts forms such as "1e3" or
	 * "NaN". Any other malformed text is logged and returns null.
	 */
	public static Double getDoubleAttribute(NamedNodeMap N_namedNodeMap, 
                                     String elementTagName, 
                                     String attributeName,
							  		 boolean requiredAttribute) {
		String attributeString = getStringAttribute(N_namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getDouble(attributeString, attributeName);
	}
	
	/**
	 * Scans the enum's constants in declaration order and returns the first whose name matches
	 * case-insensitively, so "warning" matches a constant WARNING. This does not go through
	 * toUpperCase the way the private enum helpers below do. No match logs an error naming the
	 * enum's simple name.
	 */
	public static <E extends Enum<E>> E getEnumAttribute(NamedNodeMap namedNodeMap, 
                                                         String elementTagName, 
                                                         String attributeName,
                                                         boolean requiredAttribute,
                                                         Class<E> enumClass) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		for (E constant : enumClass.getEnumConstants()) {
			if (constant.name().equalsIgnoreCase(attributeString)) {
				return constant;
			}
		}
		logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + attributeString
				+ ") should be valid " + enumClass.getSimpleName() + " string");
		return null;
	}

	/**
	 * UUID.fromString throws on malformed text; the exception is caught, logged with the raw
	 * value, and null is returned.
	 */
	public static UUID getUUIDAttribute(NamedNodeMap namedNodeMap, 
                                        String elementTagName, 
                                        String attributeName,
                                        boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		try {
			return UUID.fromString(attributeString);
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + attributeString
					+ ") should be UUID", e);
			return null;
		}
	}
	
	/**
	 * Same two-step pattern as the other typed getters: the raw text comes from
	 * getStringAttribute, then a private helper upper-cases it and maps it to the enum constant,
	 * so an absent attribute and an unknown name both end in null.
	 */
	static LogicOperatorDescribe getLogicOperatorAttribute(NamedNodeMap namedNodeMap, 
                                                           String elementTagName, 
                                                           String attributeName,
												   		   boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getLogicOperator(attributeString, attributeName);
	}
	
	/**
	 * Absent attribute returns null before conversion; conversion failures are logged by
	 * getCapacityDetermination.
	 */
	static CapacityDeterminationDescribe getCapacityDeterminationAttribute(NamedNodeMap namedNodeMap, 
                                                                           String elementTagName,
                                                                           String attributeName,
                                                                           boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getCapacityDetermination(attributeString, attributeName);
	}
	
	static CapacityCalculationRuleDescribe getCapacityCalculationRuleAttribute(NamedNodeMap namedNodeMap, String elementTagName,
                                                                               String attributeName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getCapacityCalculationRule(attributeString, attributeName);
	}
	
	static OverCommitKindDescribe getOverCommitKindAttribute(NamedNodeMap namedNodeMap, 
                                                             String elementTagName,
                                                             String attributeName,
									                         boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getOverCommitKind(attributeString, attributeName);
	}
	
	/**
	 * Conversion goes through getDeployedSize, which upper-cases the text before the enum lookup.
	 */
	static DeployedSizeDescribe getDeployedSizeAttribute(NamedNodeMap namedNodeMap, 
			                                             String elementTagName,
			                                             String attributeName,
									                     boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getDeployedSize(attributeString, attributeName);
	}
	
	/**
	 * Core lookup that all single-name getters route through. The attribute's text is returned
	 * without trimming or validation. A null namedNodeMap throws NullPointerException.
	 */
	public static String getStringAttribute(NamedNodeMap namedNodeMap, 
                                     String elementTagName, 
                                     String attributeName,
						  			 boolean requiredAttribute) {
		Node tmpNode = namedNodeMap.getNamedItem(attributeName);
		if (tmpNode == null) {
			// The required flag only decides the log level; both branches return null, so the
			// caller must still check the result.
			if (requiredAttribute) {
				logger.error("Missing " + attributeName + " attribute for " + elementTagName + " element");
			} else {
				logger.debug(attributeName + " attribute is not present for " + elementTagName + "element");
			}
			return null;
		}
		
		return tmpNode.getNodeValue();
	}
	
	/**
	 * String counterpart of the two-name integer lookup: the new name is tried first, then
	 * oldAttributeName, and absence is logged only after both miss.
	 */
	static String getStringAttribute(NamedNodeMap namedNodeMap, 
			                         String elementTagName, 
			                         String attributeName,
			                         String oldAttributeName,
							  			 boolean requiredAttribute) {
		Node tmpNode = namedNodeMap.getNamedItem(attributeName);
		if (tmpNode == null) {
			tmpNode = namedNodeMap.getNamedItem(oldAttributeName);
			if (tmpNode == null) {
				if (requiredAttribute) {
					logger.error("Missing " + attributeName + " attribute for " + elementTagName + " element");
				} else {
					logger.debug(attributeName + " attribute is not present for " + elementTagName + "element");
				}
				return null;
			}
		}
		
		return tmpNode.getNodeValue();
	}
	
	/**
	 * Builds a composite key from three attributes joined with "|". Only resourceContainerKey is
	 * required, and the other two default to empty. For example, resourceContainerKey="A", no
	 * subResourceContainerKey and modelKey="M" gives "A||M". With a missing resourceContainerKey
	 * the result is null. Values are joined as found, with no escaping.
	 */
	static String getApplicableResourceContainerKey(NamedNodeMap namedNodeMap, 
			                                        String elementTagName) {
		String resourceContainerKey = getStringAttribute(namedNodeMap,
				 elementTagName, "resourceContainerKey", true);
		if (resourceContainerKey == null) {
			// The error message is already logged.
			return null;
		}
		String subResourceContainerKey = getStringAttribute(namedNodeMap,
				 elementTagName, "subResourceContainerKey", false);
		if (subResourceContainerKey == null) {
			subResourceContainerKey = "";
		}
		String modelKey = getStringAttribute(namedNodeMap, elementTagName,
				 "modelKey", false);
		if (modelKey == null) {
			modelKey = "";
		}
		
		return resourceContainerKey + "|" + subResourceContainerKey + "|"
				+ modelKey;
	}

	/**
	 * Builders share one shape: create the settings object, fill the common enabled/hidden fields,
	 * then read type-specific attributes. Any required failure returns null and drops the partly
	 * filled object, so callers never see half-populated settings.
	 */
	static CapacityBufferResourceContainerSettingsDescribe getCapacityBufferResourceContainerSettingsDescribe(
			                                                NamedNodeMap capacityBufferApplicableResourceContainerAttributes) {
		CapacityBufferResourceContainerSettingsDescribe result = new CapacityBufferResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(capacityBufferApplicableResourceContainerAttributes, result)) {
			return null;
		}
		// threshold is required here; a missing or non-numeric value has already been logged by
		// the getter when null comes back.
		Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(capacityBufferApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "threshold", true);
		if (tmpThresold == null) {
			return null;
		}
		result.setCapacityBufferPercentThreshold(tmpThresold);

		return result;
	}

	/**
	 * Over-commit settings need both a numeric threshold and a kind. Parsing stops at the first
	 * failure, so with both attributes bad only the threshold error is logged.
	 */
	static OverCommitResourceContainerSettingsDescribe getOverCommitResourceContainerSettingsDescribe(
			                        NamedNodeMap overCommitApplicableResourceContainerAttributes) {
		OverCommitResourceContainerSettingsDescribe result = new OverCommitResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(overCommitApplicableResourceContainerAttributes, result)) {
			return null;
		}

		Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(overCommitApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "threshold", true);
		if (tmpThresold == null) {
			return null;
		}
		result.setOverCommitThreshold(tmpThresold);

		// kind is parsed by upper-casing and matching an OverCommitKindDescribe constant name;
		// unknown text is logged and yields null.
		OverCommitKindDescribe overCommitKind = ParseDescribeUtil.getOverCommitKindAttribute(overCommitApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "kind", true);
		if (overCommitKind == null) {
			// The error message is already logged.
			return null;
		}
		result.setOverCommitkind(overCommitKind);

		return result;
	}

	/**
	 * Only the common enabled/hidden fields are read for this policy type.
	 */
	static WorkloadResourceContainerSettingsDescribe getWorkloadResourceContainerSettingsDescribe(
			                                               NamedNodeMap workloadApplicableResourceContainerAttributes) {
		WorkloadResourceContainerSettingsDescribe result = new WorkloadResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(workloadApplicableResourceContainerAttributes, result)) {
			return null;
		}
		return result;
	}

	/**
	 * Only the common fields apply here as well; no threshold attribute is read.
	 */
	static CapacityTimeRemainingResourceContainerSettingsDescribe getCapacityTimeRemainingResourceContainerSettingsDescribe(
			                                            NamedNodeMap capacityTimeRemainingApplicableResourceContainerAttributes) {
		CapacityTimeRemainingResourceContainerSettingsDescribe result = new CapacityTimeRemainingResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(capacityTimeRemainingApplicableResourceContainerAttributes, result)) {
			return null;
		}
		return result;
	}

	/**
	 * Stressed settings read threshold and slaEntireRange as required, and slaDuration is required
	 * only when slaEntireRange is false. For example, slaEntireRange="true" with no slaDuration
	 * logs at debug level and returns the object without a duration. slaEntireRange="false" with
	 * no slaDuration logs an error and returns null.
	 */
	static StressedResourceContainerSettingsDescribe getStressedResourceContainerSettingsDescribe(
			                                  NamedNodeMap stressedApplicableResourceContainerAttributes) {
		StressedResourceContainerSettingsDescribe result = new StressedResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(stressedApplicableResourceContainerAttributes, result)) {
			return null;
		}
		Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(stressedApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "threshold", true);
		if (tmpThresold == null) {
			return null;
		}
		result.setStressedPercentThreshold(tmpThresold);

		// Parsed with Boolean.valueOf, so any text other than "true" counts as false and makes
		// slaDuration required below.
		Boolean tmpSlaEntireRange = ParseDescribeUtil.getBooleanAttribute(stressedApplicableResourceContainerAttributes,
				"ApplicableResourceContainer",
				"slaEntireRange", true);
		if (tmpSlaEntireRange == null) {
			return null;
		}
		result.setSlaEntireRange(tmpSlaEntireRange);

		// The required flag is computed from the value just stored, so this call must stay after
		// setSlaEntireRange.
		Double tmpSlaDuration = ParseDescribeUtil.getDoubleAttribute(stressedApplicableResourceContainerAttributes,
				"ApplicableResourceContainer",
				"slaDuration",
				!result.isSlaEntireRange());
		// Covers the case where slaDuration is absent or unparsable while it was required; when
		// slaEntireRange is true, a missing duration is accepted.
		if (tmpSlaDuration == null && !result.isSlaEntireRange()) {
			return null;
		}
		
		if (tmpSlaDuration != null) {
			// The duration is parsed as a double and then cast, which truncates toward zero: "2.9"
			// becomes 2. A duration present alongside slaEntireRange="true" is still stored.
			result.setSlaDuration((int) tmpSlaDuration.doubleValue());
		}

		return result;
	}

	/**
	 * Idle settings add a required threshold to the common fields.
	 */
	static IdleResourceContainerSettingsDescribe getIdleResourceContainerSettingsDescribe(
			                                    NamedNodeMap idleApplicableResourceContainerAttributes) {
		IdleResourceContainerSettingsDescribe result = new IdleResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(idleApplicableResourceContainerAttributes, result)) {
			return null;
		}
		Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(idleApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "threshold", true);
		if (tmpThresold == null) {
			return null;
		}
		result.setIdleThreshold(tmpThresold);

		return result;
	}

	/**
	 * Unused settings add a required threshold to the common fields.
	 */
	static UnUsedResourceContainerSettingsDescribe getUnUsedResourceContainerSettingsDescribe(
			                NamedNodeMap unUsedApplicableResourceContainerAttributes) {
		UnUsedResourceContainerSettingsDescribe result = new UnUsedResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(unUsedApplicableResourceContainerAttributes, result)) {
			return null;
		}
		Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(unUsedApplicableResourceContainerAttributes,
				"ApplicableResourceContainer", "threshold", true);
		if (tmpThresold == null) {
			return null;
		}
		result.setUnUsedThreshold(tmpThresold);

		return result;
	}

	/**
	 * Only the common fields are read for this policy type.
	 */
	static WasteResourceContainerSettingsDescribe getWasteResourceContainerSettingsDescribe(
			                     NamedNodeMap wasteApplicableResourceContainerAttributes) {
		WasteResourceContainerSettingsDescribe result = new WasteResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(wasteApplicableResourceContainerAttributes, result)) {
			return null;
		}
		return result;
	}

	/**
	 * Only the common fields are read for this policy type.
	 */
	static DensityResourceContainerSettingsDescribe getDensityResourceContainerSettingsDescribe(
			                      NamedNodeMap densityApplicableResourceContainerAttributes) {
		DensityResourceContainerSettingsDescribe result = new DensityResourceContainerSettingsDescribe();
		if (!ParseDescribeUtil.parseBasePolicyResourceContainerSettings(densityApplicableResourceContainerAttributes, result)) {
			return null;
		}
		return result;
	}
	
	/**
	 * Prefers inheritPolicySettings and falls back to inheritPolicy. Both lookups are made as
	 * optional, so a miss on either name logs only at debug level, and one error is logged only
	 * when both are absent and requiredAttribute is true. Returns null when neither attribute
	 * exists.
	 */
	public static String getInheritPolicySettingStringAttribute(NamedNodeMap namedNodeMap, String elementTagName, boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, "inheritPolicySettings", false);
		if (attributeString != null) {
			return attributeString;
		}
		// Fall back to the inheritPolicy attribute
		attributeString = getStringAttribute(namedNodeMap, elementTagName, "inheritPolicy", false);
		if (requiredAttribute && attributeString == null) {
			logger.error("Missing inheritPolicySettings or inheritPolicy"
					+ " attribute for " + elementTagName + " element");
		}
		return attributeString;
	}

	/**
	 * Absent attribute returns null; otherwise the text is upper-cased and matched against the
	 * DefaultProviderSelectionSettingsDescribe constants.
	 */
	static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidationAttribute(
                                                       NamedNodeMap namedNodeMap, 
                                                       String elementTagName,
										               String attributeName, 
										               boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getWorkloadAutomationConsolidation(attributeString, attributeName);
	}

	/**
	 * Same pattern, mapping onto RebalanceThresholdSettingsDescribe constants.
	 */
	static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThresholdAttribute(
                                                         NamedNodeMap namedNodeMap, 
                                                         String elementTagName,
											             String attributeName, 
											             boolean requiredAttribute) {
		String attributeString = getStringAttribute(namedNodeMap, elementTagName, attributeName, requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getWorkloadAutomationRebalanceThreshold(attributeString, attributeName);
	}

	/**
	 * Compact form of the same pattern: null text short-circuits to null, otherwise the private
	 * helper does the enum lookup.
	 */
	static WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getWorkloadAutomationOptimizationAttribute(NamedNodeMap attributes, String elementName, String attributeName,
            boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        return attributeString != null ? getWorkloadAutomationOptimization(attributeString, attributeName) : null;
    }

	/**
	 * Public entry with the same pattern, mapping onto ConsumerSelectionSettingsDescribe
	 * constants.
	 */
	public static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumerAttribute(
                                                             NamedNodeMap namedNodeMap, 
                                                             String elementTagName,
										                     String attributeName,
										                     boolean requiredAttribute) {
		String attributeString = ParseDescribeUtil.getStringAttribute(namedNodeMap, elementTagName, attributeName,
				requiredAttribute);
		if (attributeString == null) {
			return null;
		}
		return getWorkloadAutomationConsumer(attributeString, attributeName);
	}
	
	/**
	 * Fills the fields shared by every settings type on the object passed in. It returns false
	 * only when enabled is missing, because a present value always parses to true or false.
	 * Callers use the false result to abandon the whole settings object.
	 */
	private static boolean parseBasePolicyResourceContainerSettings(
			                     NamedNodeMap applicableResourceContainerAttributes,
			                     BasePolicyResourceContainerSettingsDescribe policyResourceContainerSettingsDescribe) {
		Boolean tmpEnabled = ParseDescribeUtil.getBooleanAttribute(applicableResourceContainerAttributes, 
				"ApplicableResourceContainer", "enabled", true);
		if (tmpEnabled == null) {
			// The error message is already logged.
			return false;
		}
		policyResourceContainerSettingsDescribe.setEnabled(tmpEnabled.booleanValue());

		// hidden is optional; when it is absent the setter is skipped, so the object keeps
		// whatever default it was constructed with.
		Boolean tmpHidden = ParseDescribeUtil.getBooleanAttribute(
				applicableResourceContainerAttributes,
				"ApplicableResourceContainer",
				"hidden", false);
		if (tmpHidden != null) {
			policyResourceContainerSettingsDescribe.setHidden(tmpHidden.booleanValue());
		}

		return true;
	}

	/**
	 * Catches the NumberFormatException from malformed text and turns it into a logged null.
	 */
	private static Double getDouble(String doubleString, String attributeName) {
		try {
			return Double.valueOf(doubleString);
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + doubleString
					+ ") should be double", e);
			return null;
		}
	}
	
	/**
	 * Catches the NumberFormatException from malformed or out-of-range text and turns it into a
	 * logged null.
	 */
	private static Integer getInteger(String integerString, String attributeName) {
		try {
			return Integer.valueOf(integerString);
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + integerString
					+ ") should be integer", e);
			return null;
		}
	}
	
	/**
	 * Conversion step shared by the boolean getters; the result is true only for "true" in any
	 * letter case.
	 */
	private static Boolean getBoolean(String booleanString, String attributeName) {
		try {
			return Boolean.valueOf(booleanString);
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + booleanString
					+ ") should be boolean", e);
			return null;
		}
	}
	
	/**
	 * Upper-cases with the default locale and then requires an exact constant name. For example,
	 * "or" becomes "OR" and succeeds only if a constant of that name exists. The
	 * IllegalArgumentException from valueOf is caught, logged with the raw text, and null is
	 * returned.
	 */
	private static LogicOperatorDescribe getLogicOperator(String logicOperatorString, String attributeName) {
		try {
			return LogicOperatorDescribe.valueOf(logicOperatorString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + logicOperatorString
					+ ") should be valid logic operator string", e);
			return null;
		}
	}
	
	/**
	 * Same upper-case-then-valueOf mapping, for CapacityDeterminationDescribe.
	 */
	private static CapacityDeterminationDescribe getCapacityDetermination(String capacityDeterminationString, String attributeName) {
		try {
			return CapacityDeterminationDescribe.valueOf(capacityDeterminationString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityDeterminationString
					+ ") should be valid capacity determination string", e);
			return null;
		}
	}
	
	/**
	 * Same mapping for CapacityCalculationRuleDescribe; an unknown name is logged and yields null.
	 */
	private static CapacityCalculationRuleDescribe getCapacityCalculationRule(String capacityCalculationRuleString, String attributeName) {
		try {
			return CapacityCalculationRuleDescribe.valueOf(capacityCalculationRuleString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityCalculationRuleString
					+ ") should be valid capacity calculation rule string", e);
			return null;
		}
	}
	
	/**
	 * Same mapping for OverCommitKindDescribe.
	 */
	private static OverCommitKindDescribe getOverCommitKind(String overCommitKindString, String attributeName) {
		try {
			return OverCommitKindDescribe.valueOf(overCommitKindString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + overCommitKindString
					+ ") should be valid over-commit kind string", e);
			return null;
		}
	}
	
	/**
	 * Same mapping for DeployedSizeDescribe.
	 */
	private static DeployedSizeDescribe getDeployedSize(String deployedSizeString, String attributeName) {
		try {
			return DeployedSizeDescribe.valueOf(deployedSizeString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + deployedSizeString
					+ ") should be valid deployed size string", e);
			return null;
		}
	}
	
    /**
     * Same mapping for SelectionSettingsDescribe. The local variable does not change the outcome:
     * it is the constant or null.
     */
    private static WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getWorkloadAutomationOptimization(String workloadOptimizationString, String attributeName) {
        WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe result = null;
        try {
            result = WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.valueOf(workloadOptimizationString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadOptimizationString + ") should be valid workload automation consolidation option string", e);
            return null;
        }
        return result;
    }

	/**
	 * Same mapping for DefaultProviderSelectionSettingsDescribe.
	 */
	private static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidation(
                                                                        String workloadAutomationConsolidationString, 
                                                                        String attributeName) {
		try {
			return WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe
					.valueOf(workloadAutomationConsolidationString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsolidationString
					+ ") should be valid workload automation consolidation option string", e);
			return null;
		}
	}
	
	/**
	 * Same mapping for RebalanceThresholdSettingsDescribe.
	 */
	private static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThreshold(
                                                                        String workloadAutomationRebalanceThresholdString, 
                                                                        String attributeName) {
		try {
			return WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe
					.valueOf(workloadAutomationRebalanceThresholdString.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationRebalanceThresholdString
					+ ") should be valid workload automation rebalance threshold string", e);
			return null;
		}
	}
	
	/**
	 * Same mapping for ConsumerSelectionSettingsDescribe.
	 */
	private static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumer(
                                                                      String workloadAutomationConsumerString, 
                                                                      String attributeName) {
		try {
			return WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe.valueOf(workloadAutomationConsumerString
					.toUpperCase());
		} catch (Exception e) {
			logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsumerString
					+ ") should be valid workload automation consumer option string", e);
			return null;
		}
	}
}
