/*
 * Describes an optimization spec: its URL, name, label, description, tags, update and cool-down
 * periods, resource kind, and lists of KPI specs, default display metrics, state specs and nested
 * specs. Nesting other OptimizationSpec objects makes the structure a tree. The collections start
 * empty, and the setters differ in how they treat null.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class OptimizationSpec implements Serializable {
	private static final long serialVersionUID = 8499315064827155254L;

	private String specUrl;
	private String name;
	private String label;
	private String description;
	private Map<String, String> tags = new HashMap<>();
	/**
	 * Primitive int, so it reads as 0 when never set.
	 */
	private int updatePeriod;
	/**
	 * Primitive int, so it reads as 0 when never set.
	 */
	private int coolDownPeriod;
	private String resourceKind;
	private List<OptSpecKpiSpec> kpiSpecs = new ArrayList<>();
	private List<OptSpecDisplayMetric> defaultDisplayMetrics = new ArrayList<>();
	private List<OptSpecStateSpec> stateSpecs = new ArrayList<>();
	/**
	 * Child specs of the same type; toString prints them recursively.
	 */
	private List<OptimizationSpec> nestedSpecs = new ArrayList<>();

	public String getSpecUrl() {
		return specUrl;
	}

	public void setSpecUrl(String specUrl) {
		this.specUrl = specUrl;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	public void setTags(Map<String, String> tags) {
		// Stores null as given, so getTags can return null after setTags(null).
		this.tags = tags;
	}

	public int getCoolDownPeriod() {
		return coolDownPeriod;
	}

	public void setCoolDownPeriod(int coolDownPeriod) {
		this.coolDownPeriod = coolDownPeriod;
	}

	public int getUpdatePeriod() {
		return updatePeriod;
	}

	public void setUpdatePeriod(int updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	public List<OptSpecKpiSpec> getKpiSpecs() {
		return kpiSpecs;
	}

	/**
	 * A null argument empties the list currently held instead of storing null; a non-null list is
	 * kept by reference.
	 */
	public void setKpiSpecs(List<OptSpecKpiSpec> kpiSpecs) {
		if (kpiSpecs == null) {
			this.kpiSpecs.clear();
		} else {
			this.kpiSpecs = kpiSpecs;
		}
	}

	public List<OptSpecDisplayMetric> getDefaultDisplayMetrics() {
		return defaultDisplayMetrics;
	}

	/**
	 * A null argument empties the list currently held instead of storing null; a non-null list is
	 * kept by reference.
	 */
	public void setDefaultDisplayMetrics(List<OptSpecDisplayMetric> defaultDisplayMetrics) {
		if (defaultDisplayMetrics == null) {
			this.defaultDisplayMetrics.clear();
		} else {
			this.defaultDisplayMetrics = defaultDisplayMetrics;
		}
	}

	public List<OptSpecStateSpec> getStateSpecs() {
		return stateSpecs;
	}

	/**
	 * Unlike the other list setters, null is stored as given, so getStateSpecs can return null.
	 */
	public void setStateSpecs(List<OptSpecStateSpec> stateSpecs) {
		this.stateSpecs = stateSpecs;
	}

	public List<OptimizationSpec> getNestedSpecs() {
		return nestedSpecs;
	}

	/**
	 * A null argument empties the list currently held instead of storing null; a non-null list is
	 * kept by reference.
	 */
	public void setNestedSpecs(List<OptimizationSpec> nestedSpecs) {
		if (nestedSpecs == null) {
			this.nestedSpecs.clear();
		} else {
			this.nestedSpecs = nestedSpecs;
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("specUrl", specUrl)
			.append("name", name)
			.append("label", label)
			.append("description", description)
			.append("tags", tags)
			.append("updatePeriod", updatePeriod)
			.append("coolDownPeriod", coolDownPeriod)
			.append("resourceKind", resourceKind)
			.append("defaultDisplayMetrics", defaultDisplayMetrics)
			.append("kpiSpecs", kpiSpecs)
			.append("stateSpecs", stateSpecs)
			.append("nestedSpecs", nestedSpecs)
			.toString();
	}
}
