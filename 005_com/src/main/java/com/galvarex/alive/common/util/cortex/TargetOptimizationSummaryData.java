/*
 * Summary of one optimization target, identified by the pair vcId and moId. It holds audit fields,
 * a promotion level, a resource type, an update period and a nested TargetOptimizationInfo.
 * TargetConfigRequest and TargetConfigResponse each carry one of these, and
 * TargetOptimizationSummaryResponse carries a list of them.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TargetOptimizationSummaryData implements Serializable {
	private static final long serialVersionUID = 4617832916084616216L;

	/**
	 * Only vcId, moId and resourceType have explicit snake_case JSON keys; the other fields use
	 * Jackson's default names, taken from their accessors.
	 */
	@JsonProperty("vcenter_uuid")
	private String vcId;

	@JsonProperty("target_moref")
	private String moId;

	/**
	 * Primitive int, so version and updatePeriod read as 0 when unset and cannot show absence the
	 * way a null String can.
	 */
	private int version;
	/**
	 * Kept as an unparsed String; no date format is enforced here.
	 */
	private String createdDate;
	private String createdBy;
	private String lastModifiedBy;
	
	private String promotionLevel;
	
	@JsonProperty("resource_type")
	private String resourceType;
	private int updatePeriod;

	/**
	 * Null until set, and no JSON key is declared for it.
	 */
	private TargetOptimizationInfo optimizationInfo;

	public TargetOptimizationSummaryData() {
	}

	public String getVcId() {
		return vcId;
	}

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	public String getMoId() {
		return moId;
	}

	public void setMoId(String moId) {
		this.moId = moId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getPromotionLevel() {
		return promotionLevel;
	}

	public void setPromotionLevel(String promotionLevel) {
		this.promotionLevel = promotionLevel;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public TargetOptimizationInfo getOptimizationInfo() {
		return optimizationInfo;
	}

	public void setOptimizationInfo(TargetOptimizationInfo optimizationInfo) {
		this.optimizationInfo = optimizationInfo;
	}
	
	public int getUpdatePeriod() {
		return updatePeriod;
	}

	public void setUpdatePeriod(int updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	@Override
	public String toString() {
		// Lists all ten fields, with optimizationInfo last and expanded through its own toString,
		// e.g. ...,optimizationInfo=TargetOptimizationInfo[kpiName=...]].
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("vcId", vcId)
		.append("moId", moId)
	    .append("version", version)
	    .append("createdDate", createdDate)
	    .append("createdBy", createdBy)
	    .append("lastModifiedBy", lastModifiedBy)
	    .append("promotionLevel", promotionLevel)
	    .append("resourceType", resourceType)
	    .append("updatePeriod", updatePeriod)
	    .append("optimizationInfo", optimizationInfo)
	    .toString();
	}
}
