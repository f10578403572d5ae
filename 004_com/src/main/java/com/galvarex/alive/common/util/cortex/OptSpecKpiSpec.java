package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A KPI of an optimization spec: the metric the optimization improves.
 */
public class OptSpecKpiSpec implements Serializable {
	private static final long serialVersionUID = 6019452366310718262L;

	@JsonProperty("name")
	private String name;

	@JsonProperty("label")
	private String label;

	@JsonProperty("description")
	private String description;

	@JsonProperty("bigger_is_better")
	private boolean biggerIsBetter;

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

	public boolean isBiggerIsBetter() {
		return biggerIsBetter;
	}

	public void setBiggerIsBetter(boolean biggerIsBetter) {
		this.biggerIsBetter = biggerIsBetter;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("name", name)
			.append("label", label)
			.append("description", description)
			.append("biggerIsBetter", biggerIsBetter)
			.toString();
	}
}
