/*
 * Collects attribute policy configs in one map keyed by policy resource kind key. Adding and
 * merging replace entries per key, and equality compares the map by value.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AttributeConfigs implements Serializable {
	private static final long serialVersionUID = -5171717601444163232L;

	private final Map<String, AttributePolicyConfigs> attributeConfigs;

	public AttributeConfigs() {
		attributeConfigs = new HashMap<>();
	}

	public AttributeConfigs(int size) {
		attributeConfigs = new HashMap<>(size);
	}

	public AttributeConfigs(Map<String, AttributePolicyConfigs> attributeConfigs) {
		// Keeps the given map itself, so later changes by the caller show here and the reverse; a
		// null map is kept as null.
		this.attributeConfigs = attributeConfigs;
	}

	public Map<String, AttributePolicyConfigs> getPolicyConfigs() {
		return attributeConfigs;
	}

	public void addPolicyConfig(final String policyResourceKindKey, final AttributePolicyConfigs attributePolicyConfigs) {
		// Null keys or values are dropped without notice, and an existing entry for the key is
		// replaced.
		if (policyResourceKindKey == null || attributePolicyConfigs == null) {
			return;
		}

		attributeConfigs.put(policyResourceKindKey, attributePolicyConfigs);
	}

	public void addAttributeConfigs(final AttributeConfigs attributeConfigs) {
		// The other instance's map may be null when it was built from a null map, and is then
		// ignored; otherwise its entries overwrite same-key entries here.
		if (attributeConfigs == null || attributeConfigs.getPolicyConfigs() == null) {
			return;
		}

		this.attributeConfigs.putAll(attributeConfigs.getPolicyConfigs());
	}

	@Override
	public String toString() {
		return "AttributeConfigs{" +
				"attributeConfigs=" + attributeConfigs +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// AttributeConfigs.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AttributeConfigs that = (AttributeConfigs) o;
		return Objects.equals(attributeConfigs, that.attributeConfigs);
	}

	@Override
	public int hashCode() {
		return Objects.hash(attributeConfigs);
	}
}
