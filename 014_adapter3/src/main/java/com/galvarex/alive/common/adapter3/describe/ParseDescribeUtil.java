/*
 * Reads typed values out of the attribute maps of DOM nodes from a describe XML document. Each
 * public or package-level getter looks up an attribute with getStringAttribute (or the overload
 * that also tries an older name), then hands the raw text to a private converter for Integer,
 * Double, Boolean or one of several enum types. Every failure path logs through the shared logger
 * and returns null, so callers test for null rather than catch exceptions. A missing required
 * attribute is logged at error level, and a missing optional one at debug level. Two helpers build
 * composite results: a pipe-joined container key and a buffer-settings object with a threshold.
 */
package com.galvarex.alive.common.adapter3.describe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * parse describe XML helper methods
 */
public class ParseDescribeUtil {

    /**
     * One static logger shared by every helper. Missing-attribute and parse-failure messages all
     * go here, and a null return is the only other signal.
     */
    private static final Logger logger = LogManager.getLogger(ParseDescribeUtil.class);

    /**
     * Node.getAttributes returns null for DOM nodes that are not elements, so a null result here
     * means the node cannot carry attributes. The error is only logged. The other helpers call
     * getNamedItem on the map directly, so a caller must stop on null before passing the map on.
     */
    public static NamedNodeMap getAttributesForElement(Node node, String elementName) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            logger.error("Missing " + elementName + " element");
        }
        return attributes;
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case, and false for any other
     * text, such as "yes" or "1". So a present attribute gives null here only when the lookup
     * itself found nothing.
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
     * Null covers both a missing attribute and unparseable text. Only the log tells the two apart,
     * because both paths return null.
     */
    public static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getInteger(attributeString, attributeName);
        }
    }

    /**
     * The current name is looked up first and the older name only if that fails. When both are
     * present, the current one wins. The log messages always cite the current name, even though
     * the value may have come from the old one.
     */
    static Integer getIntegerAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
        Node attr = attributes.getNamedItem(attributeName);
        if (attr == null) {
        	attr = attributes.getNamedItem(oldAttrName);
        	if (attr == null) {
	            if (requiredAttribute) {
	                logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
	            } else {
	                logger.debug(attributeName + " attribute is not present for " + elementName + "element");
	            }
	            return null;
        	}
        }
        // getNodeValue on an attribute node returns its text, so this null check guards conversion
        // rather than presence. Presence was settled above.
        String attributeString = attr.getNodeValue();
        if (attributeString == null) {
            return null;
        } else {
            return getInteger(attributeString, attributeName);
        }
    }

    /**
     * Parsing goes through getDouble, which accepts forms such as "12.5", "1e3" and "-0.5". Text
     * such as "12,5" yields null and an error log.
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
     * Enum getters like this one share one shape: fetch the string, and return null if it is
     * absent. Otherwise the private converter upper-cases the text before matching an enum
     * constant, so attribute values are matched without regard to letter case.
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

    static DeployedSizeDescribe getDeployedSizeAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getDeployedSize(attributeString, attributeName);
        }
    }

    /**
     * This is the base lookup behind most other getters. The required flag only changes the log
     * level (error or debug) and never the result: either way a missing attribute returns null.
     * The map must be non-null.
     */
    static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        Node attr = attributes.getNamedItem(attributeName);
        
        if (attr == null) {
            if (requiredAttribute) {
                logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
            } else {
                logger.debug(attributeName + " attribute is not present for " + elementName + "element");
            }
            return null;
        }

        // An attribute that is present but empty returns an empty string, not null. So the typed
        // getters pass "" to their converters, which then log a parse error and return null.
        return attr.getNodeValue();
    }

    /**
     * This is the string counterpart of the integer overload with oldAttrName. The current name is
     * tried first and the old name second, and only when both are absent is anything logged or
     * null returned.
     */
    static String getStringAttribute(NamedNodeMap attributes, String elementName, String attributeName, String oldAttrName, boolean requiredAttribute) {
        Node attr = attributes.getNamedItem(attributeName);
        if (attr == null) {
        	attr = attributes.getNamedItem(oldAttrName);
        	if (attr == null) {
	            if (requiredAttribute) {
	                logger.error("Missing " + attributeName + " attribute for " + elementName + " element");
	            } else {
	                logger.debug(attributeName + " attribute is not present for " + elementName + "element");
	            }
	            return null;
        	}
        }
        return attr.getNodeValue();
    }

    /**
     * Builds a key of three parts joined by pipes. Only resourceContainerKey is required; if it is
     * missing, an error is logged and the whole key is null. Example: resourceContainerKey="rc1",
     * no subResourceContainerKey and modelKey="m" give "rc1||m".
     */
    static String getApplicableResourceContainerKey(NamedNodeMap attributes, String elementName) {
        
        String resourceContainerKey = getStringAttribute(attributes, elementName, "resourceContainerKey", true);
        if (resourceContainerKey == null) {
            return null;
        }

        // Absent optional parts become empty strings rather than null, so the key always has
        // exactly three pipe-separated slots. Without this, string concatenation would insert the
        // text "null".
        String subResourceContainerKey = getStringAttribute(attributes, elementName, "subResourceContainerKey", false);
        if (subResourceContainerKey == null) {
            subResourceContainerKey = "";
        }
        
        String modelKey = getStringAttribute(attributes, elementName, "modelKey", false);
        if (modelKey == null) {
            modelKey = "";
        }
        
        // Pipe is the separator, so key parts that themselves contain "|" could make two different
        // attribute sets produce the same key.
        return resourceContainerKey + "|" + subResourceContainerKey + "|" + modelKey;
    }

    /**
     * Two stages must both succeed, or the method returns null: the settings object's own load of
     * the same attribute map, then a required double threshold. The threshold is applied only
     * after load has succeeded.
     */
    static OnlineCapacityBufferResourceContainerSettingsDescribe getOnlineCapacityBufferResourceContainerSettingsDescribe(NamedNodeMap capacityBufferApplicableResourceContainerAttributes) {
        
        OnlineCapacityBufferResourceContainerSettingsDescribe result = new OnlineCapacityBufferResourceContainerSettingsDescribe();
        
        // When load reports failure, null is returned before the threshold is read. A partly
        // filled object is never handed back.
        if (!result.load(capacityBufferApplicableResourceContainerAttributes)) {
            return null;
        }
        
        // The element name is fixed as "ApplicableResourceContainer" for log messages, whatever
        // element the map came from. For example, threshold="12.5" sets 12.5, and threshold="abc"
        // makes the whole result null.
        Double tmpThresold = getDoubleAttribute(capacityBufferApplicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
        if (tmpThresold == null) {
            return null;
        }
        
        result.setCapacityBufferPercentThreshold(tmpThresold);
        
        return result;
    }

    /**
     * Accepts either of two attribute names, with inheritPolicySettings taking precedence. Both
     * lookups pass false, so each individual miss is logged only at debug level. The caller's
     * required flag matters only after both names have been tried.
     */
    static String getInheritPolicySettingStringAttribute(NamedNodeMap attributes, String elementName, boolean requiredAttribute) {

        String result = getStringAttribute(attributes, elementName, "inheritPolicySettings", false);
        
        if (result != null) {
            return result;
        }
        
        // This second name is consulted only when the first is absent. Its value, or null, is
        // returned as is.
        result = getStringAttribute(attributes, elementName, "inheritPolicy", false);
        
        // A single combined error naming both attributes is logged only when the caller required a
        // value and neither name was present.
        if (requiredAttribute && result == null) {
            logger.error("Missing inheritPolicySettings or inheritPolicy attribute for " + elementName + " element");
        }
        
        return result;
    }


    /**
     * This is the same fetch-then-convert pattern, written as a conditional expression. An absent
     * attribute gives null without calling the converter.
     */
    static WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getWorkloadAutomationOptimizationAttribute(NamedNodeMap attributes, String elementName, String attributeName, boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        return attributeString != null ? getWorkloadAutomationOptimization(attributeString, attributeName) : null;
    }

    /**
     * Maps the attribute text case-insensitively onto a nested enum. Absence and an unmatched
     * value both give null, distinguished only in the log.
     */
    static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidationAttribute(NamedNodeMap attributes,
                                                                             String elementName,
                                                                             String attributeName,
                                                                             boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationConsolidation(attributeString, attributeName);
        }
    }

    /**
     * Same pattern for the rebalance threshold enum. The converter upper-cases the text, so "low"
     * and "LOW" would both match a constant named LOW if one exists.
     */
    static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThresholdAttribute(NamedNodeMap attributes,
                                                                                String elementName,
                                                                                String attributeName,
                                                                                boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationRebalanceThreshold(attributeString, attributeName);
        }
    }

    /**
     * This public getter uses the shared string lookup, so it keeps the same error-versus-debug
     * logging rule for a missing attribute.
     */
    public static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumerAttribute(NamedNodeMap attributes,
                                       String elementName,
                                       String attributeName,
                                       boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getWorkloadAutomationConsumer(attributeString, attributeName);
        }
    }

    /**
     * Resolves the attribute against the selection-settings enum nested in RiskLevelDescribe,
     * using the same upper-case matching as the other enum getters.
     */
    static RiskLevelDescribe.SelectionSettingsDescribe getRiskLevelSelectionSettings(NamedNodeMap attributes,
                                                                String elementName,
                                                                String attributeName,
                                                                boolean requiredAttribute) {
        String attributeString = getStringAttribute(attributes, elementName, attributeName, requiredAttribute);
        if (attributeString == null) {
            return null;
        } else {
            return getRiskLevelSelectionSetting(attributeString, attributeName);
        }
    }

    /**
     * Any exception from Double.valueOf, mainly NumberFormatException, is logged with the
     * offending text and turned into null. Surrounding whitespace such as " 2.5 " is accepted.
     */
    private static Double getDouble(String doubleString, String attributeName) {
        try {
            return Double.valueOf(doubleString);
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + doubleString + ") should be double", ex);
            return null;
        }
    }

    /**
     * Integer.valueOf accepts "42" and "+5" but throws for "5.0", " 5" or "3000000000" (beyond the
     * int range). Each of these ends here as a logged error and a null.
     */
    private static Integer getInteger(String integerString, String attributeName) {
        try {
            return Integer.valueOf(integerString);
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + integerString + ") should be integer", ex);
            return null;
        }
    }

    /**
     * The catch keeps the same error-to-null shape as the other converters.
     */
    private static Boolean getBoolean(String booleanString, String attributeName) {
        try {
            return Boolean.valueOf(booleanString);
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + booleanString + ") should be boolean", ex);
            return null;
        }
    }

    /**
     * Upper-casing before valueOf makes matching case-insensitive. An unknown name makes valueOf
     * throw IllegalArgumentException, which is logged and turned into null.
     */
    private static LogicOperatorDescribe getLogicOperator(String logicOperatorString, String attributeName) {
        try {
            return LogicOperatorDescribe.valueOf(logicOperatorString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + logicOperatorString + ") should be valid logic operator string", ex);
            return null;
        }
    }

    private static CapacityDeterminationDescribe getCapacityDetermination(String capacityDeterminationString, String attributeName) {
        try {
            return CapacityDeterminationDescribe.valueOf(capacityDeterminationString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityDeterminationString + ") should be valid capacity determination string", ex);
            return null;
        }
    }

    private static CapacityCalculationRuleDescribe getCapacityCalculationRule(String capacityCalculationRuleString, String attributeName) {
        try {
            return CapacityCalculationRuleDescribe.valueOf(capacityCalculationRuleString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + capacityCalculationRuleString + ") should be valid capacity calculation rule string", ex);
            return null;
        }
    }

    /**
     * Follows the same upper-case valueOf conversion as the other enum converters, for over-commit
     * kinds.
     */
    @SuppressWarnings("unused")
    private static OverCommitKindDescribe getOverCommitKind(String overCommitKindString, String attributeName) {
        try {
            return OverCommitKindDescribe.valueOf(overCommitKindString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + overCommitKindString + ") should be valid over-commit kind string", ex);
            return null;
        }
    }

    private static DeployedSizeDescribe getDeployedSize(String deployedSizeString, String attributeName) {
        try {
            return DeployedSizeDescribe.valueOf(deployedSizeString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + deployedSizeString + ") should be valid deployed size string", ex);
            return null;
        }
    }

    /**
     * Each enum converter catches Exception broadly, so any failure from the conversion, not only
     * an unmatched name, ends as a logged error and a null.
     */
    private static WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe getWorkloadAutomationOptimization(String workloadOptimizationString, String attributeName) {
        try {
            return WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.valueOf(workloadOptimizationString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadOptimizationString + ") should be valid workload automation consolidation option string", ex);
            return null;
        }
    }

    private static WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe getWorkloadAutomationConsolidation(
            String workloadAutomationConsolidationString, String attributeName) {
        try {
            return WorkloadAutomationConsolidationSettingsDescribe.DefaultProviderSelectionSettingsDescribe.valueOf(workloadAutomationConsolidationString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsolidationString + ") should be valid workload automation consolidation option string", ex);
            return null;
        }
    }

    private static WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe getWorkloadAutomationRebalanceThreshold(
            String workloadAutomationRebalanceThresholdString, String attributeName) {
        try {
            return WorkloadAutomationRebalanceSettingsDescribe.RebalanceThresholdSettingsDescribe.valueOf(workloadAutomationRebalanceThresholdString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value ("
                    + workloadAutomationRebalanceThresholdString + ") should be valid workload automation rebalance threshold string",
                    ex);
            return null;
        }
    }

    private static WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe getWorkloadAutomationConsumer(
            String workloadAutomationConsumerString, String attributeName) {
        try {
            return WorkloadAutomationConsumerSelectionSettingsDescribe.ConsumerSelectionSettingsDescribe.valueOf(workloadAutomationConsumerString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + workloadAutomationConsumerString + ") should be valid workload automation consumer option string", ex);
            return null;
        }
    }

    /**
     * This is the last converter, with the same pattern. Its log message shares the wording used
     * for the consolidation option.
     */
    private static RiskLevelDescribe.SelectionSettingsDescribe getRiskLevelSelectionSetting(String riskLevelString, String attributeName) {
        try {
            return RiskLevelDescribe.SelectionSettingsDescribe.valueOf(riskLevelString.toUpperCase());
        } catch (Exception ex) {
            logger.error("Could not parse " + attributeName + " attribute. The parsing value (" + riskLevelString + ") should be valid workload automation consolidation option string", ex);
            return null;
        }
    }
}
