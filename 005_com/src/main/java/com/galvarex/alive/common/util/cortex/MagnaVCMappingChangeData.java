/*
 * Jackson-mapped record of one VC-to-collector mapping change: collector id, VC uuid and URL,
 * credential id, login, password and the operation type. isValid checks whether the record holds
 * the fields that its operation needs. toString masks the password.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Describes a change (add, remove or update) of a VC-collector mapping to be
 * pushed to Magna.
 * 
 */
public class MagnaVCMappingChangeData implements Serializable {
    private static final long serialVersionUID = 3798576229338605961L;

    @JsonProperty("collector_id")
    private String collectorId;

    @JsonProperty("vc_uuid")
    private String vcId;

    @JsonProperty("vc_url")
    private String vcUrl;

    @JsonProperty("credential_id")
    private String credentialId;

    /**
     * Bound from the JSON key "login".
     */
    @JsonProperty("login")
    private String username;

    private String password;

    /**
     * Bound from "operation_type". The enum maps the names ADDED, REMOVED and UPDATED.
     */
    @JsonProperty("operation_type")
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
     * Every operation needs changeType, collectorId and vcId. For example, a REMOVED change with
     * only collector and VC ids is valid, while an UPDATED change lacking the password is not.
     * Empty strings pass, because only null is checked.
     */
    public boolean isValid() {
	if (changeType == null || collectorId == null || vcId == null) {
	    return false;
	}
	// ADD and UPDATE require some extra info, for REMOVE, that extra info is optional
	else if (changeType == MagnaVCMappingChangeType.ADDED || changeType == MagnaVCMappingChangeType.UPDATED) {
	    return vcUrl != null && credentialId != null && username != null && password != null;
	}
	return true;
    }

    @Override
    public String toString() {
	// Shows "****" for a set password and null for a missing one, so the output reveals only
	// whether a password is present.
	return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("collectorId", collectorId)
	.append("vcId", vcId).append("vc_url", vcUrl).append("credentialId", credentialId)
	.append("username", username).append("password", password == null ? null : "****").append("changeType", changeType).toString();
    }

}
