/*
 * Describes one change to a collector-to-VC mapping: the collector and VC ids, the VC URL,
 * credential, login and password, and the operation type, all bound to snake_case JSON names.
 * isValid checks which fields the given change type needs, and toString masks the password before
 * output.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MagnaVCMappingChangeData implements Serializable {
	private static final long serialVersionUID = 3798576229338605961L;
	
	@JsonProperty(value = "collector_id")
	private String collectorId;
	@JsonProperty(value = "vc_uuid")
	private String vcId;
	@JsonProperty(value = "vc_url")
	private String vcUrl;
	@JsonProperty(value = "credential_id")
	private String credentialId;
	/**
	 * Read and written in JSON as "login".
	 */
	@JsonProperty(value = "login")
	private String username;
	/**
	 * Not annotated, so Jackson uses its default property name for it.
	 */
	private String password;
	@JsonProperty(value = "operation_type")
	private MagnaVCMappingChangeType changeType;
	
	public String getCollectorId() {
		return collectorId;
	}

	public void setCollectorId(String collectorId) {
		this.collectorId = collectorId;
	}
	
	public String getVcId() {
		return vcId;
	}
	
	public void setVcId(String vcId) {
		this.vcId = vcId;
	}
	
	public String getVcUrl() {
		return vcUrl;
	}
	
	public void setVcUrl(String vcUrl) {
		this.vcUrl = vcUrl;
	}
	
	public String getCredentialId() {
		return credentialId;
	}

	public void setCredentialId(String credentialId) {
		this.credentialId = credentialId;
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

	public MagnaVCMappingChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(MagnaVCMappingChangeType changeType) {
		this.changeType = changeType;
	}
	
	/**
	 * Every change needs a type, a collector id and a VC id. ADDED and UPDATED also need the URL,
	 * credential id, username and password, and any other type needs only the first three. For
	 * example, ADDED with a null password returns false.
	 */
	public boolean isValid(){
		// we always need the following fields
		if(changeType == null || collectorId == null || vcId == null){
			return false;
		}
		
		// for changes of type "added" and "updated", we need these
		if((changeType == MagnaVCMappingChangeType.ADDED || changeType == MagnaVCMappingChangeType.UPDATED)
			&& (vcUrl == null || credentialId == null || username == null || password == null)){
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
									.append("vcId", vcId)
									.append("vc_url", vcUrl)
									.append("credentialId", credentialId)
									.append("username", username)
									.append("password", password == null ? null : "****")
									.append("changeType", changeType)
									.toString());
		return result.toString();
	}
}
