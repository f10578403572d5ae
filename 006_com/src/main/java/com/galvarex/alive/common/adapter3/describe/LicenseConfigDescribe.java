/*
 * Reads a license configuration from the attributes of one XML DOM node and keeps the result for
 * the getters. load first checks the enabled flag, then the required type and expression
 * attributes, and fills one of two groups of fields depending on the type. A metric expression is
 * split by EXPRESSION_METRIC_FORMAT into a resource kind and a metric key. A resource expression
 * becomes the licensable resource kind. Resource kind text is turned into
 * ResourceKindReferenceDescribe objects by DescribeUtils, with VMWARE as the default adapter kind,
 * and an optional allowableResourceKinds attribute adds a set of kinds in either mode.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LicenseConfigDescribe implements Serializable {


	private static final long serialVersionUID = -294763144336579339L;
	private static final Logger logger = Logger.getLogger(LicenseConfigDescribe.class);
	
	/**
	 * Set only when the type is resource; load never clears it, so a later load in metric mode
	 * keeps any earlier value.
	 */
	private ResourceKindReferenceDescribe licensibleResourceKind;
	private Set<ResourceKindReferenceDescribe> allowableResourceKinds;
	/**
	 * Set only in metric mode, from the first two parts of the expression.
	 */
	private ResourceKindReferenceDescribe resourceForMetricPublishing;
	/**
	 * Holds the raw type attribute until load replaces it with METHOD_METRIC or METHOD_RESOURCE
	 * for the two known types.
	 */
	private String usageCountingMethod;
	private String usageCountingMetric;
	private String expression;
	/**
	 * Stays false when the enabled attribute is absent, since only a present attribute assigns it.
	 */
	private boolean enabled;

	private static final String METHOD_RESOURCE = "RESOURCE";
	public static final String METHOD_METRIC = "METRIC";
	private static final String DEFAULT_ADAPTER_KIND_VMWARE = "VMWARE";
	
	
	// Xml serialization attributes that are of interest
	private static final String USAGE_COUNT_TYPE = "type";
	private static final String ENABLED = "enabled";
	private static final String USAGE_COUNT_EXPRESSION = "expression";
	private static final String USAGE_COUNT_TYPE_RESOURCE = "resource";
	private static final String USAGE_COUNT_TYPE_METRIC = "metric";
	private static final String ALLOWABLE_RESOURCE_KINDS = "allowableResourceKinds";
	
	
	
	// Expected format of usage counting metric
	// adapterKind:resourceKind:key
	static final String EXPRESSION_METRIC_FORMAT = "^(\\w{1,}:\\w{1,}):(.+)$";
	
	
	/**
	 * Returns the set DescribeUtils produces for the spec.
	 */
	private Set<ResourceKindReferenceDescribe> extractAllowableResourceKinds (String stringOfResources) {
		
		logger.debug ("Attempting to extract allowableResourceKinds ResourceKindReference from " + stringOfResources);
		// This empty set is overwritten by the next assignment, not merged with it.
		Set<ResourceKindReferenceDescribe> allResources = new HashSet<>();
		
		// Extract the resource kind references from the spec string, defaulting to the VMWARE adapter kind
		allResources = DescribeUtils.getResourceKindReferences(stringOfResources, DEFAULT_ADAPTER_KIND_VMWARE);
		
		return allResources;
		
	}
	
	/**
	 * Accepts the spec only when it yields exactly one resource kind; zero kinds, several kinds or
	 * a null set all give null, which load reports as a bad configuration.
	 */
	private ResourceKindReferenceDescribe getResourceKindFromStringSpec (String stringSpec) {
		
		Set<ResourceKindReferenceDescribe> allResources = new HashSet<>();
		// Extract the resource kind references from the spec string, defaulting to the VMWARE adapter kind
		allResources = DescribeUtils.getResourceKindReferences(stringSpec, DEFAULT_ADAPTER_KIND_VMWARE);
		
		//There can be only one resource kind specified for usage counting
		if (allResources != null && allResources.size() == 1) {			
			return allResources.iterator().next();
		}
		
		return null;
		
	}
	
	/**
	 * Returns false for a node without attributes, a missing type or expression, a metric
	 * expression that fails the pattern, or a spec that does not resolve to exactly one kind.
	 * Returns true early when enabled is explicitly false, leaving type and expression unread.
	 */
	public boolean load (Node resource) {
		
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null) {
			logger.info ("LicenseConfig incorrectly configured. It has no attributes");
			return false;
		}
		
		Node enabledAttr = rAttr.getNamedItem(ENABLED);
		if (enabledAttr != null) {
			// Boolean.valueOf accepts true in any letter case; every other text, including an
			// empty value, gives false.
			enabled = Boolean.valueOf(enabledAttr.getNodeValue());
			if (enabled == false) {
				logger.info ("LicenseConfig has enabled attribute set to true. Will ignore any additional license configuration");
				return true;
			}
			
			logger.info ("LicenseConfig has enabled attribute which will make no difference");
			
		}
		
		Node typeAttr = rAttr.getNamedItem(USAGE_COUNT_TYPE);
		if (typeAttr == null) {
			logger.error ("LicenseConfig cannot be specified without type of usage counting");
			return false;
		}

		usageCountingMethod = typeAttr.getNodeValue();

		Node exprAttr = rAttr.getNamedItem(USAGE_COUNT_EXPRESSION);
		if (exprAttr == null) {
			logger.error ("LicenseConfig cannot be specified without expression of either metric key or licensable resource kind");
			return false;
		}
		
		expression = exprAttr.getNodeValue();
		
		
		// The type is compared in lower case, so Metric and METRIC both select this branch.
		if (usageCountingMethod.toLowerCase().equals(USAGE_COUNT_TYPE_METRIC)) {
			usageCountingMethod = METHOD_METRIC;
			
			Pattern metricExpressionPattern = Pattern.compile (EXPRESSION_METRIC_FORMAT);
			Matcher matcher = metricExpressionPattern.matcher (expression);

			if (!matcher.matches()) {
			    logger.error ("Invalid specification of usage counting using metric: " + expression);
			    return false;
			}
			
			// Word characters exclude the colon, so group 1 is always exactly the first two tokens
			// and group 2 is everything after the next colon. For A:B:C:D, group 1 is A:B and
			// group 2 is C:D, while a single token before the key, as in A:key, fails the match.
			String rkForUsageCntMetric = matcher.group(1);
			
			resourceForMetricPublishing = getResourceKindFromStringSpec (rkForUsageCntMetric);
			if (resourceForMetricPublishing == null) {
				logger.error ("Resource kind not correctly specified for usage counting using metric key in expression: " + expression);
				return false;
			}
			
			logger.info ("Resource kind on which metric will be published is : " + resourceForMetricPublishing);
			
			usageCountingMetric = matcher.group(2);
			if (usageCountingMetric == null || usageCountingMetric.isEmpty()) {
				logger.error ("Metric key incorrectly specified in expression : " + usageCountingMetric);
				return false;
			}
			
			logger.info ("Metric key to be used to publish usage count is : " + usageCountingMetric);
			

		} else if (usageCountingMethod.toLowerCase().equals(USAGE_COUNT_TYPE_RESOURCE)) {
			usageCountingMethod = METHOD_RESOURCE;
			
			licensibleResourceKind = getResourceKindFromStringSpec (expression);
			if (licensibleResourceKind == null) {
				logger.error ("Licensable resource kind not correctly specified for usage counting using resources in expression: " + expression);
				return false;
			}
			
			logger.info ("Licensible resource kind is : " + licensibleResourceKind);

		} else {
		
			logger.error ("Usage counting type can be either \"metric\" or \"resource\" but it is specified as " + usageCountingMethod + " which is an unsupported type");
			
		}

		// Read in both modes, and only after the type-specific checks have passed.
		Node allowableRkAttr = rAttr.getNamedItem(ALLOWABLE_RESOURCE_KINDS);		
		if (allowableRkAttr != null) {

			String allowableResourceKindsStr = allowableRkAttr.getNodeValue(); 
			allowableResourceKinds = extractAllowableResourceKinds(allowableResourceKindsStr);
			
			if (logger.isDebugEnabled()) {
				logger.debug ("Allowable resource kinds are: ");
				
				for (ResourceKindReferenceDescribe resourceKind : allowableResourceKinds) {
					logger.debug (resourceKind.getResourceKind());
				}
			}

		}
		
		
		return true;

		
	}
	

	public ResourceKindReferenceDescribe getLicensibleResourceKind() {
		return licensibleResourceKind;
	}


	public ResourceKindReferenceDescribe getResourceForMetricPublishing() {
		return resourceForMetricPublishing;
	}

	public Set<ResourceKindReferenceDescribe> getAllowableResourceKinds() {
		return allowableResourceKinds;
	}

	public boolean getEnabled() {
		return this.enabled;
	}
	
	public String getUsageCountingMethod() {
		return usageCountingMethod;
	}

	
	public void setUsageCountingMethod (String method) {
		usageCountingMethod = method;
	}

	public String getUsageCountingMetric() {
		return usageCountingMetric;
	}

	public void setUsageCountingMetric (String metric) {
		usageCountingMetric = metric;
	}
}
