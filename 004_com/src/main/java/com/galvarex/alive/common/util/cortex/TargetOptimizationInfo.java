package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class TargetOptimizationInfo
 *
 */
public class TargetOptimizationInfo implements Serializable {

	private static final long serialVersionUID = 4036763267323652367L;

	private String kpiName;
	
	/**
	 * Boolean wrappers, so each flag has three states: true, false, or null when never set.
	 * Callers must check for null before unboxing.
	 */
	private Boolean isEnabled;

	private Boolean dryRun;
	
	private String targetUrl; 

	private String specUrl; 

	private String targetId; 

	/**
	 * @return the kpiName
	 */
	public String getKpiName() {
		return kpiName;
	}

	/**
	 * @param kpiName the kpiName to set
	 */
	public void setKpiName(String kpiName) {
		this.kpiName = kpiName;
	}

	/**
	 * @return the isEnabled
	 */
	public Boolean getIsEnabled() {
		return isEnabled;
	}

	/**
	 * @param isEnabled the isEnabled to set
	 */
	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * @return the specUrl
	 */
	public String getSpecUrl() {
		return specUrl;
	}

	/**
	 * @param specUrl the specUrl to set
	 */
	public void setSpecUrl(String specUrl) {
		this.specUrl = specUrl;
	}

	/**
	 * @return the targetId
	 */
	public String getTargetId() {
		return targetId;
	}

	/**
	 * @param targetId the targetId to set
	 */
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * Same wrapper rule as isEnabled: null means unset.
	 */
	public Boolean getDryRun() {
		return dryRun;
	}

	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// All six fields are printed, including any null ones.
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
