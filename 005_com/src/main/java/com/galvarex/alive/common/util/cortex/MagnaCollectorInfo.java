/*
 * Jackson-mapped description of one collector returned by a Magna mapping query: id, IP, creation
 * and last-update timestamps, status and the VCs mapped to it. The snake-case JSON names bind
 * through @JsonProperty. The status field has no annotation, so it binds under its own name. The
 * constructor and setMappedVCInfos keep the list non-null, and toString prints every field.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Represents the collector information in the Magna mapping information query response.
 * 
 */
public class MagnaCollectorInfo implements Serializable {
    private static final long serialVersionUID = -3145857181580020039L;

    @JsonProperty("collector_id")
    private String collectorId;

    @JsonProperty("collector_ip")
    private String collectorIp;

    /**
     * Boxed Long, so it stays null when the JSON omits the timestamp.
     */
    @JsonProperty("collector_created_timestamp")
    private Long createTime;

    @JsonProperty("last_updated_timestamp")
    private Long updateTime;

    private MagnaCollectorStatus status;

    /**
     * Bound from the JSON key "mapping" rather than the field name.
     */
    @JsonProperty("mapping")
    private List<MagnaMappedVCInfo> mappedVCInfos;

    public MagnaCollectorInfo() {
	this.mappedVCInfos = new ArrayList<MagnaMappedVCInfo>();
    }

    public String getCollectorId() {
	return collectorId;
    }

    public void setCollectorId(String collectorId) {
	this.collectorId = collectorId;
    }

    public String getCollectorIp() {
	return collectorIp;
    }

    public void setCollectorIp(String collectorIp) {
	this.collectorIp = collectorIp;
    }

    public Long getCreateTime() {
	return createTime;
    }

    public void setCreateTime(Long createTime) {
	this.createTime = createTime;
    }

    public Long getUpdateTime() {
	return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
	this.updateTime = updateTime;
    }

    public MagnaCollectorStatus getStatus() {
	return status;
    }

    public void setStatus(MagnaCollectorStatus status) {
	this.status = status;
    }

    public List<MagnaMappedVCInfo> getMappedVCInfos() {
	return mappedVCInfos;
    }

    /**
     * A null argument empties the current list in place instead of storing null. That list is the
     * same object a caller may already hold from getMappedVCInfos, so the caller's copy is emptied
     * too. A non-null list is stored by reference.
     */
    public void setMappedVCInfos(List<MagnaMappedVCInfo> mappedVCInfos) {
	if (mappedVCInfos == null) {
	    this.mappedVCInfos.clear();
	} else {
	    this.mappedVCInfos = mappedVCInfos;
	}
    }

    @Override
    public String toString() {
	return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("collectorId", collectorId)
	.append("collectorIp", collectorIp).append("createTime", createTime).append("updateTime", updateTime)
	.append("status", status).append("mappedVCInfos", mappedVCInfos).toString();
    }

}
