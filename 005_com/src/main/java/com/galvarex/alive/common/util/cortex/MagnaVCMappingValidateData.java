/*
 * Jackson-mapped payload for checking VC access through one collector: collector id, VC URL, login
 * and password, plus a validation type. isValid requires the four connection fields, and toString
 * masks the password.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Represents the data used for validating mapping
 * 
 */
public class MagnaVCMappingValidateData implements Serializable {

    private static final long serialVersionUID = 913383045880699925L;

    @JsonProperty("collector_id")
    private String collectorId;

    /**
     * Defaults to "MAGNA" unless set. isValid does not check it.
     */
    @JsonProperty("validation_type")
    private String validationType = "MAGNA";

    @JsonProperty("vc_url")
    private String vcUrl;

    @JsonProperty("login")
    private String username;

    private String password;

    public MagnaVCMappingValidateData() {
    }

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
     * All four of collectorId, vcUrl, username and password must be non-null. Empty strings still
     * pass.
     */
    public boolean isValid() {
	return collectorId != null && vcUrl != null && username != null && password != null;
    }

    @Override
    public String toString() {
	// Shows "****" for a set password and null for a missing one.
	return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
	.append("collectorId", collectorId)
	.append("validationType", validationType)
	.append("vcUrl", vcUrl)
	.append("username", username)
	.append("password", password == null ? null : "****").toString();
    }

}
