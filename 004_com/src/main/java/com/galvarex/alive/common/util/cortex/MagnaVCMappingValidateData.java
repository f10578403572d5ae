/*
 * Holds the data needed to validate a VC connection for a collector: collector id, validation
 * type, VC URL, login and password, bound to snake_case JSON names. isValid requires the four
 * connection fields, and toString hides the password.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MagnaVCMappingValidateData implements Serializable {
	private static final long serialVersionUID = 913383045880699925L;
	
	@JsonProperty(value = "collector_id")
	private String collectorId;
	@JsonProperty(value = "validation_type")
	private String validationType = "MAGNA";
	@JsonProperty(value = "vc_url")
	private String vcUrl;
	@JsonProperty(value = "login")
	private String username;
	/**
	 * Not annotated, so Jackson uses its default property name for it.
	 */
	private String password;
	
	public String getCollectorId() {
		return collectorId;
	}
	public void setCollectorId(String collectorId) {
		this.collectorId = collectorId;
	}
	public String getValidationType() {
		return validationType;
	}
	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}
	public String getVcUrl() {
		return vcUrl;
	}
	public void setVcUrl(String vcUrl) {
		this.vcUrl = vcUrl;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Needs collector id, URL, username and password to be non-null. The validation type is not
	 * checked, and an empty string still counts as present.
	 */
	public boolean isValid(){
		if(collectorId == null || vcUrl == null || username == null || password == null){
			return false;
		}
		
		return true;
	}
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		ToStringStyle style = ToStringStyle.SHORT_PREFIX_STYLE;
		
		result.append(new ToStringBuilder(this, style)
									.append("collectorId", collectorId)
									.append("validationType", validationType)
									.append("vcUrl", vcUrl)
									.append("username", username)
									.append("password", password == null ? null : "****")
									.toString());
		return result.toString();
	}
}
