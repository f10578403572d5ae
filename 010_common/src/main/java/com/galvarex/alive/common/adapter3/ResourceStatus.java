/*
 * Holds the monitoring state of one resource together with the parent it is reported under. This
 * covers ids, intervals, the last status and message, the time data was received, and a collect
 * cycle counter. equals and hashCode rest only on the resource id and parent id, so two instances
 * for the same pair count as equal whatever their status. The getters for parent name and message
 * turn null into an empty string.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;

public class ResourceStatus implements Serializable {
	
	private static final long serialVersionUID = 4441948211827239015L;
	
	private final Integer resourceId;
	private final Integer parentResourceId;
	private final Integer monitoringInterval;
	/**
	 * Mutable, unlike monitoringInterval, so the parent's interval can be changed after
	 * construction.
	 */
	private Integer parentMonitoringInterval;
	/**
	 * Stays null until setActualMonitoringInterval is called; every constructor starts it unset.
	 */
	private Integer actualMonitoringInterval;
	private String parentResourceName;
	private Long dataReceiveTime;
	private CommonConstants.ResourceStatusEnum status;
	private String message;
	private int collectCycle = 0;

	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf) {
		this(resConf, parentResConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE);
	}
	
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf, CommonConstants.ResourceStatusEnum status) {
		this(resConf, parentResConf, status, null);
	}
	
	/**
	 * Without a parent config, the resource stands as its own parent: id, name and interval all
	 * come from resConf. resConf must not be null.
	 */
	public ResourceStatus(ResourceConfig resConf, ResourceConfig parentResConf, CommonConstants.ResourceStatusEnum status, String message) {
		resourceId = resConf.getResourceId();
		parentResourceId =  parentResConf != null ? parentResConf.getResourceId() : resConf.getResourceId();
		parentResourceName = parentResConf != null ? parentResConf.getResourceName() : resConf.getResourceName();
		monitoringInterval = resConf.getInterval();
		parentMonitoringInterval = parentResConf != null ? parentResConf.getInterval() : resConf.getInterval();
		actualMonitoringInterval = null;
		this.status = status;
		this.message = message;
		dataReceiveTime = null;
	}
	
	public ResourceStatus(Integer resourceId, Integer parentResourceId, String parentResourceName) {
		this(resourceId, parentResourceId, parentResourceName, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE);
	}
	
	/**
	 * Used when no configs are at hand. Both intervals default to 5 and the message stays null.
	 */
	public ResourceStatus(Integer resourceId, Integer parentResourceId, String parentResourceName, CommonConstants.ResourceStatusEnum status) {
		this.resourceId = resourceId;
		this.parentResourceId = parentResourceId;
		this.parentResourceName = parentResourceName;
		this.status = status;
		monitoringInterval = 5;
		parentMonitoringInterval = 5;
		actualMonitoringInterval = null;
		dataReceiveTime = null;
	}
	
	/**
	 * Copies identity, intervals, status and message. The actual interval, receive time and
	 * collect cycle start fresh rather than being carried over.
	 */
	public ResourceStatus(ResourceStatus resourceStatus) {
		assert resourceStatus != null;
		resourceId = resourceStatus.resourceId;
		parentResourceId = resourceStatus.parentResourceId;
		parentResourceName = resourceStatus.parentResourceName;
		monitoringInterval = resourceStatus.monitoringInterval;
		parentMonitoringInterval = resourceStatus.parentMonitoringInterval;
		actualMonitoringInterval = null;
		status = resourceStatus.status;
		message = resourceStatus.message;
	}
	
	public Integer getResourceId() {
		return resourceId;
	}
	
	public Integer getParentResourceId() {
		return parentResourceId;
	}
	
	public String getParentResourceName() {
		return parentResourceName != null ? parentResourceName : "";
	}
	
	public void setParentResourceName(String name) {
		parentResourceName = name;
	}
	
	public Integer getMonitoringInterval() {
		return monitoringInterval;
	}
	
	public Integer getParentMonitoringInterval() {
		return parentMonitoringInterval;
	}
	
	public void setParentMonitoringInterval(Integer interval) {
		parentMonitoringInterval = interval;
	}
	
	public Integer getActualMonitoringInterval() {
		return actualMonitoringInterval;
	}
	
	public void setActualMonitoringInterval(Integer interval) {
		actualMonitoringInterval = interval;
	}
	
	public Long getDataReceiveTime() {
		return dataReceiveTime;
	}
	
	public void setDataReceiveTime(Long time) {
		dataReceiveTime = time;
	}

	public CommonConstants.ResourceStatusEnum getStatus() {
		return status;
	}

	public void setStatus(CommonConstants.ResourceStatusEnum status) {
		this.status = status;
	}
	
	public void setStatus(CommonConstants.ResourceStatusEnum status, String message) {
		this.status = status;
		this.message = message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message != null ? message : "";
	}
	
	/**
	 * Only RESOURCE_STATUS_DOWN counts as down; any other status, including null, returns false.
	 */
	public boolean isDown() {
		return status == CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN;
	}
	
	public void setCollectCycle(int collectCycle) {
		this.collectCycle = collectCycle;
	}
	
	public int getCollectCycle() {
		return collectCycle;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Null ids count as 0. Example: parent id 3 and resource id 7 give (31 + 3) * 31 + 7 =
		// 1061.
		int result = 31 + (parentResourceId != null ? parentResourceId : 0);
		result = prime * result + (resourceId != null ? resourceId : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ResourceStatus) {
			ResourceStatus other = (ResourceStatus) obj;
			// Compares the same two ids that hashCode uses, treating null ids as equal only to
			// null.
			return (parentResourceId == null ? other.parentResourceId == null : parentResourceId
					.equals(other.parentResourceId))
					&& (resourceId == null ? other.resourceId == null : resourceId.equals(other.resourceId));
		}
		return false;
	}
	
	@Override
	public String toString() {
		return status.toString() + "(resId=" + resourceId + ", aiResId=" + parentResourceId + ")";
	}
}
