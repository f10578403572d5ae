package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds per-attribute policies for one policy version, keyed by attribute name. Equality and hash
 * code look only at the policy map.
 */
public class AttributePolicyConfigs implements Serializable{

	/** The serial UID for this class. */
	private static final long serialVersionUID = -1249788939849204157L;

	/** serializable attributes */
	private final long policyVersion;
	private final Map<String, ResourceAttributeConfig> attributePolicyConfigs;
	private final Set<ResourceGroupConfig> resourceGroups;
	private final List<ResourceAttributeConfig> resourceAttributes;

	/**
	 * Constructs this object with the given information.
	 *
	 * @param policyVersion - the policy version for the attribute policies
	 */
	public AttributePolicyConfigs(long policyVersion) {
		super();
		this.policyVersion = policyVersion;
		// Keys compare case-insensitively, so "CPU" and "cpu" share one entry and the later add
		// replaces the earlier.
		this.attributePolicyConfigs = new TreeMap<String, ResourceAttributeConfig>(String.CASE_INSENSITIVE_ORDER);
		this.resourceGroups = new HashSet<>();
		resourceAttributes = new ArrayList<>();
	}

	/**
	 * Gets the policy version.
	 *
	 * @return the policy version.
	 */
	public long getPolicyVersion() {
		return policyVersion;
	}

	/**
	 * Adds the given attribute to this class, if non-<code>null</code>.
	 *
	 * @param attribute - the attribute metric key, might be <code>null</code>
	 * @param isMonitoring - <code>true</code> if the attribute is actively being monitored for this resource,
	 * <code>false</code> otherwise.
	 * @param instancePattern - the instance pattern of this attribute
	 * @param isRated - this attribute's value is rated or not
	 * @return the policy object, or <code>null</code> if the attribute is <code>null</code>.
	 */
	public ResourceAttributeConfig addAttribute(MetricKey attribute, boolean isMonitoring,
			ResourceAttributeConfig.InstancePattern instancePattern, boolean isRated) {
		if (attribute == null) {
			return null;
		}
		// The config's own key is the metric name, while the map key below is the attribute name.
		// The two strings need not match.
		ResourceAttributeConfig attributePolicyConfig = new ResourceAttributeConfig(attribute.getMetricName(),
				Boolean.valueOf(isMonitoring), instancePattern, isRated);
		// Replaces any existing policy for the same attribute, ignoring case.
		attributePolicyConfigs.put(attribute.getAttribute(), attributePolicyConfig);

		return attributePolicyConfig;
	}

	public Set<ResourceGroupConfig> getResourceGroups() {
		return resourceGroups;
	}

	public List<ResourceAttributeConfig> getResourceAttributes() {
		return resourceAttributes;
	}

	/**
	 * Returns null both when no policy exists and when the policy has no instance pattern.
	 */
	public ResourceAttributeConfig.InstancePattern getInstancePattern(MetricKey metricKey) {
		ResourceAttributeConfig attributePolicyConfig = getAttributePolicyConfig(metricKey);
		if (attributePolicyConfig == null) {
            return null;
        }
		return attributePolicyConfig.getInstancePattern();
	}

	/**
	 * Determines if the given attribute is actively being monitored.
	 *
	 * @param metricKey - the attribute, might be <code>null</code>
	 * @return <code>true</code> if the attribute is actively being monitored, <code>false</code> otherwise.
	 */
	public boolean isMonitoring(MetricKey metricKey) {
		ResourceAttributeConfig attributePolicyConfig = getAttributePolicyConfig(metricKey);
		if (attributePolicyConfig == null) {
			// return <code>true</code> because if it doesn't exist then it was never excluded.
			return true;
		}
		// Unboxes the stored Boolean. addAttribute always stores a non-null value, but
		// setMonitored(null) on the returned config would make this throw NullPointerException.
		return attributePolicyConfig.getMonitored();
	}

	/**
	 * The inverse of isMonitoring: an absent policy is not stopped, and a present one is stopped
	 * only when not monitored.
	 */
	public boolean isStopped(MetricKey metricKey) {
		ResourceAttributeConfig attributePolicyConfig = getAttributePolicyConfig(metricKey);
		if (attributePolicyConfig == null) {
			// return <code>false</code> because if it doesn't exist then it was never stopped.
			return false;
		}
		return !attributePolicyConfig.getMonitored();
	}

	/**
	 * True for any stored policy, whether monitored or not.
	 */
	public boolean isExisting(MetricKey metricKey) {
		ResourceAttributeConfig attributePolicyConfig = getAttributePolicyConfig(metricKey);
		return attributePolicyConfig != null;
	}

	/**
	 * Gets the attribute policy config for the given metric key.
	 *
	 * @param metricKey - the metric key
	 * @return the policy config instance, might be <code>null</code>
	 */
	private ResourceAttributeConfig getAttributePolicyConfig(MetricKey metricKey) {
		// A null key is treated like an absent attribute.
		if (metricKey == null) {
			return null;
		}
		return attributePolicyConfigs.get(metricKey.getAttribute());
	}

	/**
	 * Gets the rated attributes.
	 *
	 * @return a set of rated attributes, case-insensitive, sorted, not null.
	 */
	public Set<String> getRatedAttributes() {
		// A new set on each call, so callers may change it without affecting this object.
		Set<String> ratedAttributes = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, ResourceAttributeConfig> entry : attributePolicyConfigs.entrySet()) {
			ResourceAttributeConfig attributePolicyConfig = entry.getValue();
			if (attributePolicyConfig.isRated()) {
				ratedAttributes.add(entry.getKey());
			}
		}
		return ratedAttributes;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "AttributePolicyConfigs{" +
				" policyVersion=" + policyVersion +
				", attributePolicyConfigs=" + attributePolicyConfigs +
						"}";
	}

	/**
	 * Ignores policyVersion, resourceGroups and resourceAttributes, so two instances with
	 * different versions but the same policies are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AttributePolicyConfigs that = (AttributePolicyConfigs) o;
		return Objects.equals(attributePolicyConfigs, that.attributePolicyConfigs);
	}

	/**
	 * Uses the same single field as equals, keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(attributePolicyConfigs);
	}
}
