package com.galvarex.alive.common.adapter3;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>Adapter Status</h1>
 * <p>
 * Used for adapter to report back the result of data collection
 * process to AdapterManager. Combination of <i>status</i>,
 * <i>message</i> and set of <i>ResourceStatus</i> provides sufficient
 * information for AdapterManager to determine what next to do.
 * </p>
 */

public class AdapterStatus {

	public enum Status {
		/**
		 * Collection execution has failed.
		 */
		as_failed,
		/**
		 * Collection execution has succeeded.
		 */
		as_succeeded
	}

	// Resource Ids are key to prevent one resource to occur twice in the map.
	private final Map<Integer, ResourceStatus> resourceStatusMap = new HashMap<>();
	/**
	 * An Integer representing the Adapter Instance Resource id.
	 */
	private final Integer adapterInstResourceId;
	/**
	 * The collection result: as_succeeded or as_failed.
	 */
	private Status status;
	/**
	 * A string value describing the reason for failure.
	 */
	private String message;

	/**
	 * Constructs an AdapterStatus instance for the specified adapter
	 * instance resource id. Status is set to as_succeeded.
	 * 
	 * @param adapterInstResourceId The adapter instance resource Id.
	 */
	public AdapterStatus(Integer adapterInstResourceId) {
		// Starts as as_succeeded with a null message.
		this(adapterInstResourceId, Status.as_succeeded, null);
	}

	/**
	 * Constructs an AdapterStatus instance for the specified adapter
	 * instance resource id and the specified status.
	 * 
	 * @param adapterInstResourceId The adapter instance resource Id.
	 * @param inStatus One of the Status values, which is indicating collection execution result.
	 */
	public AdapterStatus(Integer adapterInstResourceId, Status inStatus) {
		this(adapterInstResourceId, inStatus, null);
	}

	/**
	 * Constructs an AdapterStatus instance for the specified adapter
	 * instance resource id, the specified status and the specified failure 
	 * message.
	 * 
	 * @param adapterInstResourceId The adapter instance resource Id.
	 * @param inStatus One of the Status values, which is indicating collection execution result.
	 * @param inMessage A string value describing the reason for failure.
	 */
	public AdapterStatus(Integer adapterInstResourceId, Status inStatus, String inMessage) {
		this.adapterInstResourceId = adapterInstResourceId;
		status = inStatus;
		message = inMessage;
	}

	/**
	 * Gets the adapter instance resource Id.
	 * 
	 * @return An Integer representing the adapter instance resource id.
	 */
	public Integer getAdapterInstResourceId() {
		return adapterInstResourceId;
	}

	/**
	 * Gets the result of collection process.
	 * @return One of the Status values, which is indicating collection execution result.
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the result of collection process.
	 * 
	 * @param inStatus One of the Status values, which is indicating collection execution result.
	 */
	public void setStatus(Status inStatus) {
		// Leaves the message unchanged, so an earlier failure message survives switching back to
		// as_succeeded.
		status = inStatus;
	}

	/**
	 * Sets the result of collection process and the specified failure 
	 * message.
	 * 
	 * @param inStatus One of the Status values, which is indicating collection execution result.
	 * @param inMessage A string value describing the reason for failure.
	 */
	public void setStatus(Status inStatus, String inMessage) {
		status = inStatus;
		message = inMessage;
	}
	
	/**
	 * Gets the failure message in case the result of collection is failure.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the ResourceStatus of an individual resource, keyed by its
	 * resource id. Ignored when the status or its resource id is null.
	 * @param resStatus A ResourceStatus instance.
	 */
	public void setResourceStatus(ResourceStatus resStatus) {
		// Keyed by resource id, so a second status for the same id replaces the first. Null
		// statuses and statuses without an id are dropped silently.
		if (resStatus != null && resStatus.getResourceId() != null) {
			resourceStatusMap.put(resStatus.getResourceId(), resStatus);
		}
	}
	
	/**
	 * Gets the result of collection process for a specified resource.
	 * @param resId An Integer representing the resource id.
	 */
	public ResourceStatus getResourceStatus(Integer resId) {
		// A null id returns null, the same as an unknown id.
		if (resId != null) {
			return resourceStatusMap.get(resId);
		}
		return null;
	}
	
	/**
	 * Removes the result of collection process for a specified resource.
	 * @param resId An Integer representing the resource id.
	 */
	public boolean removeResourceStatus(Integer resId) {
		if (resId != null) {
			// True only when an entry for the id was actually removed.
			return resourceStatusMap.remove(resId) != null;
		}
		return false;
	}
	
	public Map<Integer, ResourceStatus> getResourceStatusMap() {
		// Returns the live map, not a copy. Changes made through it alter this status and skip the
		// null checks in setResourceStatus.
		return resourceStatusMap;
	}
}
