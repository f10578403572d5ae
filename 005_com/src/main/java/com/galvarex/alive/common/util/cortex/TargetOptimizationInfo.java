/*
 * Describes how one target is optimized: a KPI name, enable and dry-run switches, two URLs and a
 * target id. Each is set on its own, with no checks between them.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TargetOptimizationInfo implements Serializable {
	private static final long serialVersionUID = 4036763267323652367L;
	
	private String kpiName;
	/**
	 * Boolean wrappers keep three states: true, false and null for not provided. Unboxing one into
	 * a boolean without a null check throws NullPointerException.
	 */
	private Boolean isEnabled;
	private Boolean dryRun;
	private String targetUrl;
	private String specUrl;
	private String targetId;

	public TargetOptimizationInfo() {
	}

	public String getKpiName() {
		return kpiName;
	}

	public void setKpiName(String kpiName) {
		this.kpiName = kpiName;
	}

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getSpecUrl() {
		return specUrl;
	}

	public void setSpecUrl(String specUrl) {
		this.specUrl = specUrl;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public Boolean getDryRun() {
		return dryRun;
	}

	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}

	@Override
	public String toString() {
		// Appends dryRun last, after targetId, rather than in field order; each null field prints
		// as <null>.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("kpiName", kpiName)
		.append("isEnabled", isEnabled)
	    .append("targetUrl", targetUrl)
	    .append("specUrl", specUrl)
	    .append("targetId", targetId)
	    .append("dryRun", dryRun)
	    .toString();		
	}	
}
