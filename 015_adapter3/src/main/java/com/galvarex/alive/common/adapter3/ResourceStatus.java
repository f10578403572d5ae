/*
 * Carries the monitoring status of one resource together with its parent resource's identity and
 * intervals, a status message and a collection cycle counter. Instances are built either from
 * resource configs, where a missing parent makes the resource its own parent, or from bare ids
 * with intervals fixed at 300. The copy constructor clones identity, status, message and receive
 * time. Equality and hashing use only the resource id and parent resource id, so status, message
 * and timing can change without moving an instance within a hash set or map.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

public class ResourceStatus implements Serializable {
	private static final long serialVersionUID = 4441948211827239015L;
	/**
	 * Shared placeholder returned by getLocalizedMessage when no message is set, so that method
	 * never returns null.
	 */
	private static final LocalizedMsg emptyLocalizedMsg = new LocalizedMsg("");
	
	private final Integer resourceId;
	private final Integer parentResourceId;
	private final Integer monitoringInterval;
	private Integer parentMonitoringInterval;
	private Integer actualMonitoringInterval;
	private String parentResourceName;
	private Long dataReceiveTime;
	private CommonConstants.ResourceStatusEnum status;
	private LocalizedMsg lmsg;
	
	/**
	 * Changed only through setCollectCycle; it starts at 0, and the copy constructor leaves it at
	 * 0 rather than copying it.
	 */
	private int collectCycle = 0;
	
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf) {
		this(resConf, parentResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE, (LocalizedMsg) null);
	}
	
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf, CommonConstants.ResourceStatusEnum status) {
		this(resConf, parentResConf, status, (LocalizedMsg) null);
	}
	
	/**
	 * @deprecated Use {@link #ResourceStatus(ResourceConfig, ResourceConfig, CommonConstants.ResourceStatusEnum, LocalizedMsg)} instead.
	 */
	@Deprecated
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf, CommonConstants.ResourceStatusEnum status, String message) {
		// Null or empty text becomes no message at all, so getMessage later returns an empty
		// string and getLocalizedMessage returns the shared placeholder.
		this(resConf, parentResConf, status, (message == null || message.isEmpty()) ? null : new LocalizedMsg(message));
	}
	
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf, CommonConstants.ResourceStatusEnum status, LocalizedMsg lmsg) {
		
		this.resourceId = resConf.getResourceId();
		// When parentResConf is null, the resource's own id, name and interval stand in for the
		// parent's; for example, a resource with id 7 and no parent gets parentResourceId 7.
		this.parentResourceId = (parentResConf != null) ? parentResConf.getResourceId() : resConf.getResourceId();
		this.parentResourceName = (parentResConf != null) ? parentResConf.getResourceName() : resConf.getResourceName();
		this.monitoringInterval = resConf.getIntervalInSec();
		this.parentMonitoringInterval = (parentResConf != null) ? parentResConf.getIntervalInSec() : resConf.getIntervalInSec();
		// Left null until setActualMonitoringInterval is called; none of the constructors take it
		// as input.
		this.actualMonitoringInterval = null;
		this.status = status;
		// The receive time is stamped at construction in epoch milliseconds, and
		// setDataReceiveTime can overwrite it.
		this.dataReceiveTime = System.currentTimeMillis();
		this.lmsg = lmsg;
	}
	
	public ResourceStatus(Integer resourceId, Integer parentResourceId, String parentResourceName) {
		this(resourceId, parentResourceId, parentResourceName, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE);
	}
	
	public ResourceStatus(Integer resourceId, Integer parentResourceId, String parentResourceName, CommonConstants.ResourceStatusEnum status) {
		this.resourceId = resourceId;
		this.parentResourceId = parentResourceId;
		this.parentResourceName = parentResourceName;
		this.status = status;
		// Without a config to read from, both intervals are fixed at 300 and the message starts
		// empty.
		this.monitoringInterval = 300;
		this.parentMonitoringInterval = 300;
		this.actualMonitoringInterval = null;
		this.dataReceiveTime = System.currentTimeMillis();
		this.lmsg = null;
	}
	
	public ResourceStatus(ResourceStatus resourceStatus) {
		// Checked only when assertions are enabled; otherwise a null argument fails at the next
		// line with a NullPointerException.
		assert (resourceStatus != null);
		this.resourceId = resourceStatus.resourceId;
		this.parentResourceId = resourceStatus.parentResourceId;
		this.parentResourceName = resourceStatus.parentResourceName;
		this.monitoringInterval = resourceStatus.monitoringInterval;
		this.parentMonitoringInterval = resourceStatus.parentMonitoringInterval;
		// The actual interval is reset rather than copied, while the receive time is kept from the
		// source, so the copy reports when the original data arrived.
		this.actualMonitoringInterval = null;
		this.status = resourceStatus.status;
		this.lmsg = resourceStatus.lmsg;
		this.dataReceiveTime = resourceStatus.dataReceiveTime;
	}
	
	public Integer getResourceId() {
		return resourceId;
	}
	
	public Integer getParentResourceId() {
		return parentResourceId;
	}
	
	public String getParentResourceName() {
		// Never returns null: an unset name reads as an empty string.
		return (parentResourceName != null) ? parentResourceName : "";
	}

	public void setParentResourceName(String parentResourceName) {
		this.parentResourceName = parentResourceName;
	}

	public Integer getMonitoringInterval() {
		return monitoringInterval;
	}
	
	public Integer getParentMonitoringInterval() {
		return parentMonitoringInterval;
	}
	
	public void setParentMonitoringInterval(Integer parentMonitoringInterval) {
		this.parentMonitoringInterval = parentMonitoringInterval;
	}
	
	public Integer getActualMonitoringInterval() {
		return actualMonitoringInterval;
	}
	
	public void setActualMonitoringInterval(Integer actualMonitoringInterval) {
		this.actualMonitoringInterval = actualMonitoringInterval;
	}
	
	public Long getDataReceiveTime() {
		return dataReceiveTime;
	}
	
	public void setDataReceiveTime(Long dataReceiveTime) {
		this.dataReceiveTime = dataReceiveTime;
	}
	
	public CommonConstants.ResourceStatusEnum getStatus() {
		return status;
	}
	
	public void setStatus(CommonConstants.ResourceStatusEnum status) {
		this.status = status;
	}
	
	/**
	 * @deprecated Use {@link #setStatus(CommonConstants.ResourceStatusEnum)} and {@link #setLocalizedMessage(LocalizedMsg)} instead.
	 */
	@Deprecated
	public void setStatus(CommonConstants.ResourceStatusEnum status, String message) {
		this.status = status;
		this.lmsg = (message == null || message.isEmpty()) ? null : new LocalizedMsg(message);
	}
	
	/**
	 * @deprecated Use {@link #setLocalizedMessage(LocalizedMsg)} instead.
	 */
	@Deprecated
	public void setMessage(String message) {
		this.lmsg = (message == null || message.isEmpty()) ? null : new LocalizedMsg(message);
	}
	
	/**
	 * @deprecated Use {@link #getLocalizedMessage()} instead.
	 */
	@Deprecated
	public String getMessage() {
		return (lmsg != null) ? lmsg.toString() : "";
	}

	/**
	 * Sets the localized message
	 */
	public void setLocalizedMessage(LocalizedMsg lmsg) {
		this.lmsg = lmsg;
	}
	
	/**
	 * Gets the localized message, or an empty one if none is set
	 */
	public LocalizedMsg getLocalizedMessage() {
		return (lmsg != null) ? this.lmsg : emptyLocalizedMsg;
	}
	
	public boolean isDown() {
		// Compares enum constants by identity, so a null status simply yields false.
		return status == CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN;
	}

	/**
	 * Sets the collection cycle number of this resource
	 * @param collectCycle the collection cycle number
	 */
	public void setCollectCycle(int collectCycle) {
		this.collectCycle = collectCycle;
	}
	
	/**
	 * Gets the collection cycle number of this resource
	 * @return the collection cycle number
	 */
	public int getCollectCycle() {
		return this.collectCycle;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the two ids in the usual 31-multiplier pattern and treats null as 0; for
		// example, parentResourceId 2 and resourceId 5 give 31 * (31 + 2) + 5 = 1028.
		int result = 31 + ((parentResourceId != null) ? parentResourceId.intValue() : 0);
		return prime * result + ((resourceId != null) ? resourceId.intValue() : 0);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof ResourceStatus) {
			ResourceStatus other = (ResourceStatus) obj;
			// Null ids equal only null ids, which matches hashCode's use of 0 for null, so equal
			// instances always hash alike.
			return (parentResourceId == null ? other.parentResourceId == null : parentResourceId.equals(other.parentResourceId)) &&
				   (resourceId == null ? other.resourceId == null : resourceId.equals(other.resourceId));
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		// aiResId labels the parent resource id.
		return (status.toString() + "(resId=" + resourceId + ", aiResId=" + parentResourceId + ")");
	}
}
