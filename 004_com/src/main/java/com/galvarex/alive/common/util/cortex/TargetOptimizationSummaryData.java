package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class TargetOptimizationSummaryData
 *
 */
public class TargetOptimizationSummaryData implements Serializable {

	private static final long serialVersionUID = 4617832916084616216L;

	/**
	 * Mapped to "vcenter_uuid" and "target_moref" instead of the Java field names.
	 */
	@JsonProperty("vcenter_uuid")
	private String vcId;

	@JsonProperty("target_moref")
	private String moId;

	private int version;

	/**
	 * Held as a plain String. Nothing here parses or checks its format.
	 */
	private String createdDate;

	private String createdBy;

	private String lastModifiedBy;

	private String promotionLevel;

	@JsonProperty("resource_type")
	private String resourceType;

	/**
	 * Primitive int with no unit or range check in this class. An unset value reads as 0.
	 */
	private int updatePeriod; 

	/**
	 * Nested settings object. It stays null unless set, and toString then prints null.
	 */
	private TargetOptimizationInfo optimizationInfo; 

	/**
	 * @return the vcId
	 */
	public String getVcId() {
		return vcId;
	}

	/**
	 * @param vcId the vcId to set
	 */
	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	/**
	 * @return the moId
	 */
	public String getMoId() {
		return moId;
	}

	/**
	 * @param moId the moId to set
	 */
	public void setMoId(String moId) {
		this.moId = moId;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return the lastModifiedBy
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	/**
	 * @param lastModifiedBy the lastModifiedBy to set
	 */
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * @return the promotionLevel
	 */
	public String getPromotionLevel() {
		return promotionLevel;
	}

	/**
	 * @param promotionLevel the promotionLevel to set
	 */
	public void setPromotionLevel(String promotionLevel) {
		this.promotionLevel = promotionLevel;
	}

	/**
	 * @return the resourceType
	 */
	public String getResourceType() {
		return resourceType;
	}

	/**
	 * @param resourceType the resourceType to set
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}


	/**
	 * @return the optimizationInfo
	 */
	public TargetOptimizationInfo getOptimizationInfo() {
		return optimizationInfo;
	}

	/**
	 * @param optimizationInfo the optimizationInfo to set
	 */
	public void setOptimizationInfo(TargetOptimizationInfo optimizationInfo) {
		this.optimizationInfo = optimizationInfo;
	}

	/**
	 * @return the updatePeriod
	 */
	public int getUpdatePeriod() {
		return updatePeriod;
	}

	/**
	 * @param updatePeriod the updatePeriod to set
	 */
	public void setUpdatePeriod(int updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every field, including the nested optimizationInfo through its own toString.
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
