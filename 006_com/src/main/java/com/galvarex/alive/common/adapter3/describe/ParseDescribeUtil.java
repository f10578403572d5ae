/*
 * Reads typed values from the attribute maps of parsed XML DOM nodes and turns them into numbers,
 * booleans, enum constants, composite keys and per-container settings objects. Most getters fetch
 * the raw string through getStringAttribute and pass it to a private converter. getStringAttribute
 * logs at error level when a required attribute is missing and at debug level otherwise. Each
 * converter catches its parse exception, logs it and returns null. Null is therefore the only
 * failure signal, so a caller cannot tell an absent attribute from an unparsable one and must
 * check each result. The settings builders chain several getters and drop the object they are
 * filling at the first null.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ParseDescribeUtil {

	/**
	 * Shared by all the static methods; parse failures are logged here with the exception attached
	 * instead of being rethrown.
	 */
	private static final Logger logger = Logger.getLogger(ParseDescribeUtil.class);

	/**
	 * DOM getAttributes returns null for nodes that are not elements, such as text or comment
	 * nodes. The error is only logged, so the caller still receives null and must stop on it.
	 */
	public static NamedNodeMap getAttributesForElement(Node parentNode, String elementName) {
        NamedNodeMap attrMap = parentNode.getAttributes();
        if (attrMap == null) {
            logger.error("Missing " + elementName + " element");
        }
        return attrMap;
    }

    /**
     * Boolean.valueOf never throws, so a present attribute always yields a value: "true" in any
     * case gives true, while "yes", "1" or any other text gives false. Null comes back only when
     * the attribute is absent.
     */
    static Boolean getBooleanAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getBoolean(attributeString, attributeName);
        }
    }

    /**
     * Integer.valueOf accepts only a plain decimal integer with an optional sign. For example "42"
     * gives 42, while "4.2", " 42" or "4e2" are logged as unparsable and give null.
     */
    public static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getInteger(attributeString, attributeName);
        }
    }

    // Support both legacy attributeName (oldAttrName) and current attributeName (attributeName)
    static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
        // Looks the nodes up directly instead of through getStringAttribute, so nothing is logged
        // for the current name when only the legacy name is present.
        Node attributeNameNode = attributes.getNamedItem(attributeName);
        // The current name wins when both attributes exist; the legacy name is read only when the
        // current one is missing.
        if (attributeNameNode == null) {
            attributeNameNode = attributes.getNamedItem(oldAttrName);
            if (attributeNameNode == null) {
                // Log messages name only the current attribute, even though the legacy name was
                // also tried.
                if (requiredAttribute) {
                    logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
                } else {
                    logger.debug(attributeName + " attribute is not present for " + elementName + "element");
                }
                return null;
            }
        }
        String attributeValue = attributeNameNode.getNodeValue();
        // A null node value returns null without any log entry, unlike a missing attribute.
        if (attributeValue == null) {
            return null;
        } else {
            return getInteger(attributeValue, attributeName);
        }
    }

    /**
     * Unlike Integer.valueOf, Double.valueOf trims surrounding whitespace and accepts forms such
     * as "1e3", "NaN", "Infinity" or a trailing "d", so these all pass as thresholds. Any other
     * text is logged and gives null.
     */
    static Double getDoubleAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getDouble(attributeString, attributeName);
        }
    }

    /**
     * Each enum getter from here on follows the same two steps. It fetches the string, then
     * upper-cases it and looks up the constant of that name. An unknown name is logged by the
     * private converter and yields null.
     */
    static LogicOperatorDescribe getLogicOperatorAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getLogicOperator(attributeString, attributeName);
        }
    }

    static CapacityDeterminationDescribe getCapacityDeterminationAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getCapacityDetermination(attributeString, attributeName);
        }
    }

    static CapacityCalculationRuleDescribe getCapacityCalculationRuleAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getCapacityCalculationRule(attributeString, attributeName);
        }
    }
    
    /**
     * Used by the over-commit settings builder to read its required kind attribute.
     */
    static OverCommitKindDescribe getOverCommitKindAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getOverCommitKind(attributeString, attributeName);
        }
    }

    static DeployedSizeDescribe getDeployedSizeAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getDeployedSize(attributeString, attributeName);
        }
    }

    /**
     * The required flag only picks the log level, error or debug. In both cases a missing
     * attribute returns null and nothing is thrown, so enforcing the requirement is left to the
     * caller's null check.
     */
    static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        Node policyNameNode = attributes.getNamedItem(attributeName);
        if (policyNameNode == null) {
            if (requiredAttribute) {
                logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
            } else {
                logger.debug(attributeName + " attribute is not present for " + elementName + "element");
            }
            return null;
        }
        // The attribute text is returned untrimmed. Surrounding whitespace therefore reaches the
        // converters, where Integer and enum lookups reject it and Double accepts it.
        return policyNameNode.getNodeValue();
    }

    // Support both legacy attributeName (oldAttrName) and current attributeName (attributeName)
    static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
        // Uses the same order as the integer overload: the current name first, then the legacy
        // name only when the current one is absent.
        Node attributeNameNode = attributes.getNamedItem(attributeName);
        if (attributeNameNode == null) {
            attributeNameNode = attributes.getNamedItem(oldAttrName);
            if (attributeNameNode == null) {
                if (requiredAttribute) {
                    logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
                } else {
                    logger.debug(attributeName + " attribute is not present for " + elementName + "element");
                }
                return null;
            }
        }
        return attributeNameNode.getNodeValue();
    }

    /**
     * Builds a key from three attributes joined by "|". Only resourceContainerKey is required, and
     * when it is missing the whole key is null. For example, resourceContainerKey="cpu" with
     * modelKey="m1" and no subResourceContainerKey gives "cpu||m1"; with neither optional
     * attribute it gives "cpu||".
     */
    static String getApplicableResourceContainerKey(NamedNodeMap attributes, String elementName) {
        String resourceContainerKey = getStringAttribute(attributes, elementName, "resourceContainerKey", true);
        if (resourceContainerKey == null) {
            return null;
        }
        String subResourceContainerKey = getStringAttribute(attributes, elementName, "subResourceContainerKey", false);
        if (subResourceContainerKey == null) {
            // Putting in an empty string keeps the key at exactly three fields, so field positions
            // stay the same whichever optional attributes are present.
            subResourceContainerKey = "";
        }
        String modelKey = getStringAttribute(attributes, elementName, "modelKey", false);
        if (modelKey == null) {
            modelKey = "";
        }
        return resourceContainerKey + "|" + subResourceContainerKey + "|" + modelKey;
    }

    /**
     * Fills a new settings object from an ApplicableResourceContainer element. The base enabled
     * and hidden flags come first, then the required threshold. Any failure drops the partly
     * filled object and returns null.
     */
    static CapacityBufferResourceContainerSettingsDescribe getCapacityBufferResourceContainerSettingsDescribe(NamedNodeMap capacityBufferApplicableResourceContainerAttributes) {
        CapacityBufferResourceContainerSettingsDescribe result = new CapacityBufferResourceContainerSettingsDescribe();
        if (!(parseBasePolicyResourceContainerSettings(capacityBufferApplicableResourceContainerAttributes, result))) {
            return null;
        }
        // A missing or unparsable threshold returns null even though enabled was already set on
        // result, so no half-built object leaves this method.
        Double tmpThresold = getDoubleAttribute(capacityBufferApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setCapacityBufferPercentThreshold(tmpThresold);
        return result;
    }

    /**
     * Uses the same steps and attributes as the capacity-buffer builder above but produces the
     * online settings type.
     */
    static OnlineCapacityBufferResourceContainerSettingsDescribe getOnlineCapacityBufferResourceContainerSettingsDescribe(NamedNodeMap capacityBufferApplicableResourceContainerAttributes) {
        OnlineCapacityBufferResourceContainerSettingsDescribe result = new OnlineCapacityBufferResourceContainerSettingsDescribe();
        if (!(parseBasePolicyResourceContainerSettings(capacityBufferApplicableResourceContainerAttributes, result))) {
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
     * Needs three steps in order: the base flags, a numeric threshold, then a kind enum. A failure
     * at any step returns null.
     */
    static OverCommitResourceContainerSettingsDescribe getOverCommitResourceContainerSettingsDescribe(NamedNodeMap overCommitApplicableResourceContainerAttributes) {
        OverCommitResourceContainerSettingsDescribe result = new OverCommitResourceContainerSettingsDescribe();
        if (!(parseBasePolicyResourceContainerSettings(overCommitApplicableResourceContainerAttributes, result))) {
            return null;
        }
        Double tmpThresold = getDoubleAttribute(overCommitApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        result.setOverCommitThreshold(tmpThresold);
        // Kind is read only after the threshold succeeded, so a missing threshold is logged and
        // kind is never checked or logged.
        OverCommitKindDescribe overCommitKind = getOverCommitKindAttribute(overCommitApplicableResourceContainerAttributes, "ApplicableResourceContainer", "kind", true);
        if (overCommitKind == null) {
            return null;
        }
        result.setOverCommitkind(overCommitKind);
        return result;
    }

    /**
     * Workload settings carry only the base flags, so the enabled attribute alone decides success
     * or null.
     */
    static WorkloadResourceContainerSettingsDescribe getWorkloadResourceContainerSettingsDescribe(NamedNodeMap workloadApplicableResourceContainerAttributes) {
        WorkloadResourceContainerSettingsDescribe result = new WorkloadResourceContainerSettingsDescribe();
        if (!(parseBasePolicyResourceContainerSettings(workloadApplicableResourceContainerAttributes, result))) {
            return null;
        }
        return result;
    }

    /**
     * As with the workload builder, success depends only on the enabled attribute being present.
     */
    static CapacityTimeRemainingResourceContainerSettingsDescribe getCapacityTimeRemainingResourceContainerSettingsDescribe(NamedNodeMap capacityTimeRemainingApplicableResourceContainerAttributes) {
        CapacityTimeRemainingResourceContainerSettingsDescribe result = new CapacityTimeRemainingResourceContainerSettingsDescribe();
        if (!(parseBasePolicyResourceContainerSettings(capacityTimeRemainingApplicableResourceContainerAttributes, result))) {
            return null;
        }
        return result;
    }

    /**
     * Prefers inheritPolicySettings and falls back to inheritPolicy. Both lookups pass false as
     * required, so a missing first name is logged only at debug level. The single error naming
     * both attributes is logged here only when both are absent and requiredAttribute is true.
     */
    static String getInheritPolicySettingStringAttribute(NamedNodeMap attributes, String elementName, boolean requiredAttribute) {
        String result = getStringAttribute(attributes, elementName, "inheritPolicySettings", false);
        if (result != null) {
            return result;
        }
        result = getStringAttribute(attributes, elementName, "inheritPolicy", false);
        if (requiredAttribute && result == null) {
            logger.error("Missing inheritPolicySettings or inheritPolicy attribute for " + elementName + " element");
        }
        return result;
    }

    static WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getWorkloadAutomationOptimizationAttribute(NamedNodeMap attributes, String elementName, String attributeName,
            boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        // Returns null both when the attribute is missing and when its text names no constant.
        return attributeString != null ? getWorkloadAutomationOptimization(attributeString, attributeName) : null;
    }

    static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidationAttribute(NamedNodeMap attributes, String elementName, String attributeName,
            boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationConsolidation(attributeString, attributeName);
        }
    }

    static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThresholdAttribute(NamedNodeMap attributes, String elementName, String attributeName,
            boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationRebalanceThreshold(attributeString, attributeName);
        }
    }

    /**
     * This is public, unlike most of the enum getters, so code outside this package can read
     * consumer selection attributes.
     */
    public static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumerAttribute(NamedNodeMap attributes, String elementName,
            String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationConsumer(attributeString, attributeName);
        }
    }

    static RiskLevelDescribe.SelectionSettingsDescribe getRiskLevelSelectionSettings(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getRiskLevelSelectionSetting(attributeString, attributeName);
        }
    }

    /**
     * The first step shared by every settings builder. Enabled is required, and its absence makes
     * the caller return null. Hidden is optional and is set only when present, so an absent hidden
     * leaves the object's existing value. It returns a boolean instead of an object because the
     * caller creates and keeps the instance being filled.
     */
    private static boolean parseBasePolicyResourceContainerSettings(NamedNodeMap applicableResourceContainerAttributes,
            BasePolicyResourceContainerSettingsDescribe policyResourceContainerSettingsDescribe) {
        Boolean tmpEnabled = getBooleanAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "enabled", true);
        // Since getBoolean cannot fail on a present value, null here means only that enabled is
        // missing.
        if (tmpEnabled == null) {
            return false;
        }
        policyResourceContainerSettingsDescribe.setEnabled(tmpEnabled);

        Boolean tmpHidden = getBooleanAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "hidden", false);
        if (tmpHidden != null) {
            policyResourceContainerSettingsDescribe.setHidden(tmpHidden);
        }
        return true;
    }

    /**
     * Catches Exception broadly, so NumberFormatException and any other runtime failure during
     * parsing both become a logged null.
     */
    private static Double getDouble(String doubleString, String attributeName) {
        Double result = null;
        try {
            result = Double.valueOf(doubleString);
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + doubleString + ") should be double", e);
            return null;
        }
        return result;
    }

    /**
     * Uses the same catch, log and return-null pattern as getDouble, applied to Integer.valueOf.
     */
    private static Integer getInteger(String integerString, String attributeName) {
        Integer result = null;
        try {
            result = Integer.valueOf(integerString);
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + integerString + ") should be integer", e);
            return null;
        }
        return result;
    }

    /**
     * Boolean.valueOf never throws, so for a non-null string the catch block is never reached and
     * the result is never null.
     */
    private static Boolean getBoolean(String booleanString, String attributeName) {
        Boolean result = null;
        try {
            result = Boolean.valueOf(booleanString);
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + booleanString + ") should be boolean", e);
            return null;
        }
        return result;
    }

    /**
     * Upper-casing first means input in any letter case matches an upper-case constant name.
     * valueOf throws IllegalArgumentException for any other name, which becomes a logged null
     * here.
     */
    private static LogicOperatorDescribe getLogicOperator(String logicOperatorString, String attributeName) {
        LogicOperatorDescribe result = null;
        try {
            result = LogicOperatorDescribe.valueOf(logicOperatorString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + logicOperatorString + ") should be valid logic operator string", e);
            return null;
        }
        return result;
    }

    private static CapacityDeterminationDescribe getCapacityDetermination(String capacityDeterminationString, String attributeName) {
        CapacityDeterminationDescribe result = null;
        try {
            result = CapacityDeterminationDescribe.valueOf(capacityDeterminationString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityDeterminationString + ") should be valid capacity determination string", e);
            return null;
        }
        return result;
    }

    private static CapacityCalculationRuleDescribe getCapacityCalculationRule(String capacityCalculationRuleString, String attributeName) {
        CapacityCalculationRuleDescribe result = null;
        try {
            result = CapacityCalculationRuleDescribe.valueOf(capacityCalculationRuleString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityCalculationRuleString + ") should be valid capacity calculation rule string", e);
            return null;
        }
        return result;
    }
    
    /**
     * The message and enum type differ, but the lookup is the same as getLogicOperator.
     */
    private static OverCommitKindDescribe getOverCommitKind(String overCommitKindString, String attributeName) {
        OverCommitKindDescribe result = null;
        try {
            result = OverCommitKindDescribe.valueOf(overCommitKindString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + overCommitKindString + ") should be valid over-commit kind string", e);
            return null;
        }
        return result;
    }
    
    private static DeployedSizeDescribe getDeployedSize(String deployedSizeString, String attributeName) {
        DeployedSizeDescribe result = null;
        try {
            result = DeployedSizeDescribe.valueOf(deployedSizeString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + deployedSizeString + ") should be valid deployed size string", e);
            return null;
        }
        return result;
    }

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
     * Same upper-case constant lookup; the failure message names the attribute and echoes the
     * rejected text.
     */
    private static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidation(String workloadAutomationConsolidationString, String attributeName) {
        WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe result = null;
        try {
            result = WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe.valueOf(workloadAutomationConsolidationString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsolidationString + ") should be valid workload automation consolidation option string",
                    e);
            return null;
        }
        return result;
    }

    private static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThreshold(String workloadAutomationRebalanceThresholdString, String attributeName) {
        WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe result = null;
        try {
            result = WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe.valueOf(workloadAutomationRebalanceThresholdString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationRebalanceThresholdString + ") should be valid workload automation rebalance threshold string",
                    e);
            return null;
        }
        return result;
    }

    private static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumer(String workloadAutomationConsumerString, String attributeName) {
        WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe result = null;
        try {
            result = WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe.valueOf(workloadAutomationConsumerString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsumerString + ") should be valid workload automation consumer option string",
                    e);
            return null;
        }
        return result;
    }
    
    /**
     * Each failure path here logs and returns null, so getRiskLevelSelectionSettings returns null
     * for both missing and unknown values.
     */
    private static RiskLevelDescribe.SelectionSettingsDescribe getRiskLevelSelectionSetting(String riskLevelString, String attributeName) {
        RiskLevelDescribe.SelectionSettingsDescribe result = null;
        try {
            result = RiskLevelDescribe.SelectionSettingsDescribe.valueOf(riskLevelString.toUpperCase());
        } catch (Exception e) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + riskLevelString + ") should be valid workload automation consolidation option string", e);
            return null;
        }
        return result;
    }
}
