package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A VC mapped to a Magna collector, as returned by the Magna mapping information query.
 */
public class MagnaMappedVCInfo implements Serializable {
	private static final long serialVersionUID = -1790183924361950416L;

	@JsonProperty("vc_uuid")
	private String vcId;

	@JsonProperty("vc_url")
	private String vcUrl;

	@JsonProperty("status")
	private MagnaMappedVCStatus status;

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

	public MagnaMappedVCStatus getStatus() {
		return status;
	}

	public void setStatus(MagnaMappedVCStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("vcId", vcId)
			.append("vcUrl", vcUrl)
			.append("status", status)
			.toString();
	}
}
