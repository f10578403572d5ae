package com.galvarex.alive.common.adapter3.action;

import com.galvarex.alive.common.util.TimeStampUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Result of asynchronous or synchronous action execution.
 * This class holds the response data of adapter action.
 */
public class ActionResult implements Serializable {
	/**
	 * Keep this value fixed so serialized results stay readable. resultValue and the properties
	 * must hold serializable objects at runtime, or serialization fails.
	 */
	private static final long serialVersionUID = 9102558102140835007L;

	public enum DispatchedMode {
		SYNCHRONOUS,
		ASYNCHRONOUS,
		UNKNOWN;
	}
	
	private DispatchedMode dispatchedMode;
	
	public enum ActionStatus {
		UNKNOWN,
		IN_PROGRESS,
		COMPLETED,
		FAILED,
		PARTIAL_SUCCESS,
		TIMED_OUT,
		CANCELLED,
		NO_DISPATCH,
		NOT_AVAILABLE
	}
	

	
	private ActionStatus actionStatus;
	private String correlationId;
	private String frameworkCorrelationId;
	/**
	 * These lists are created once and the getters hand them out live, so a caller that changes a
	 * returned list changes this result.
	 */
	private final List<String> errorMessages;
	private final List<String> warningMessages;
	private final List<String> infoMessages;
	private final List<ResourceResult> resourceResultList;
	private final List<AsyncStatus> asyncStatusList;
	private Object resultValue;
	private Properties actionProperties;

	/**
	 * Constructs an empty result with unknown dispatch mode and status.
	 */
	public ActionResult() {
		// Identifiers start empty rather than null, so a fresh result never yields null for them.
		correlationId = "";
		frameworkCorrelationId = "";
		errorMessages = new ArrayList<String>();
		warningMessages = new ArrayList<String>();
		infoMessages = new ArrayList<String>();
		resourceResultList = new ArrayList<ResourceResult>();
		asyncStatusList = new ArrayList<AsyncStatus>();
		actionProperties = new Properties();
		dispatchedMode = DispatchedMode.UNKNOWN;
		actionStatus = ActionStatus.UNKNOWN;
	}

	/**
	 * @return the dispatchedMode
	 */
	public DispatchedMode getDispatchedMode() {
		return dispatchedMode;
	}

	/**
	 * @param dispatchedMode the dispatchedMode to set
	 */
	public void setDispatchedMode(DispatchedMode dispatchedMode) {
		this.dispatchedMode = dispatchedMode;
	}

	/**
	 * @return the actionStatus
	 */
	public ActionStatus getActionStatus() {
		return actionStatus;
	}

	/**
	 * @param actionStatus the actionStatus to set
	 */
	public void setActionStatus(final ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}
	
	/**
	 * @return adapter-specific, opaque identifier of the action.
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * @param correlationId adapter-specific, opaque identifier of the action.
	 */
	public void setCorrelationId(final String correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * @return framework-generated unique identifier of the action.
	 */
	public String getFrameworkCorrelationId() {
		return frameworkCorrelationId;
	}

	/**
	 * @param frameworkCorrelationId framework-generated unique identifier of the action.
	 */
	public void setFrameworkCorrelationId(final String frameworkCorrelationId) {
		this.frameworkCorrelationId = frameworkCorrelationId;
	}

	/**
	 * @return list of error messages if any.
	 */
	public List<String> getErrorMessages() {
		return errorMessages;
	}

	/**
	 * @return list of warning messages if any.
	 */
	public List<String> getWarningMessages() {
		return warningMessages;
	}

	/**
	 * @return list of informational messages if any.
	 */
	public List<String> getInfoMessages() {
		return infoMessages;
	}

	/**
	 * @return list of resource results.
	 */
	public List<ResourceResult> getResourceResultList() {
		return resourceResultList;
	}
	
	/**
	 * Adds the time-stamped errorMessage to the ErrorMessages list.
	 * @param errorMessage The error message to set.
	 */
	public void addErrorMessage(final String errorMessage) {
		// Only the add methods pass text through TimeStampUtil. Entries put directly into the list
		// from getErrorMessages are stored as given.
		errorMessages.add(TimeStampUtil.timeStampMessage(errorMessage));
	}
	
	/**
	 * Adds the time-stamped warningMessage to the WarningMessages list.
	 * @param warningMessage The warning message to set.
	 */
	public void addWarningMessage(final String warningMessage) {
		warningMessages.add(TimeStampUtil.timeStampMessage(warningMessage));
	}
	
	/**
	 * Adds all resourceResults to the list ResourceResults.
	 * @param resourceResultList The List of ResourceResults to set.
	 */
	public void addResourceResults(final List<ResourceResult> resourceResultList) {
		// A null list throws NullPointerException from addAll. The same ResourceResult objects are
		// then shared with the caller.
		this.resourceResultList.addAll(resourceResultList);
	}
	
	/**
	 * Adds the time-stamped infoMessage to the InfoMessages list.
	 * @param infoMessage The InfoMessages message to set.
	 */
	public void addInfoMessage(final String infoMessage) {
		infoMessages.add(TimeStampUtil.timeStampMessage(infoMessage));
	}
	
	/**
	 * Adds the errorMessages on the list on the end.
	 * @param errorMessages The List of the ErrorMessages to set.
	 */
	public void addErrorMessages(final List<String> errorMessages) {
		this.errorMessages.addAll(TimeStampUtil.timeStampMessages(errorMessages));
	}
	
	/**
	 * Adds the warningMessages on the list on the end.
	 * @param warningMessages The List of the WarningMessages to set.
	 */
	public void addWarningMessages(final List<String> warningMessages) {
		this.warningMessages.addAll(TimeStampUtil.timeStampMessages(warningMessages));
	}
	
	/**
	 * Adds the InfoMessages on the list on the end.
	 * @param infoMessages The List of the InfoMessages set.
	 */
	public void addInfoMessages(final List<String> infoMessages) {
		this.infoMessages.addAll(TimeStampUtil.timeStampMessages(infoMessages));
	}
	
	/**
	 * Adds all asyncStatuses to the list asyncStatuses.
	 * @param asyncStatusList The List of asyncStatuses to set.
	 */
	@Deprecated
	public void addasyncStatuses(final List<AsyncStatus> asyncStatusList) {
		// Behaves exactly like addAsyncStatuses.
		this.asyncStatusList.addAll(asyncStatusList);
	}
	
	/**
	 * Adds all asyncStatuses to the list asyncStatuses.
	 * @param asyncStatusList The List of asyncStatuses to set.
	 */
	public void addAsyncStatuses(final List<AsyncStatus> asyncStatusList) {
		this.asyncStatusList.addAll(asyncStatusList);
	}
	
	/**
	 * Clear the old asyncStatus and Adds all asyncStatuses to the list asyncStatuses.
	 * @param asyncStatusList The List of asyncStatuses to set.
	 */
	public void replaceAsyncStatuses(final List<AsyncStatus> asyncStatusList) {
		// The list is cleared before copying, so passing the list returned by getAsyncStatusList
		// leaves it empty.
		this.asyncStatusList.clear();
		this.asyncStatusList.addAll(asyncStatusList);
	}

	/**
	 * Sets the failed state on actionStatus.
	 */
	public void setFailed() {
		// Only the status changes; messages, results and dispatch mode are left as they are.
		actionStatus = ActionStatus.FAILED;
	}

	/**
	 * Returns a resultValue.
	 * @return The Object ResultValue.
	 */
	public Object getResultValue() {
		return resultValue;
	}
	
	/**
	 * Sets a resultValue.
	 * @param resultValue The resultValue.
	 */
	public void setResultValue(final Object resultValue) {
		this.resultValue = resultValue;
	}

	/**
	 * Clear buffers for InfoMessages, WarningMessages and ErrorMessages.
	 */
	public void clearMessages() {
		// Resource results, async statuses, properties and the result value survive this call.
		infoMessages.clear();
		warningMessages.clear();
		errorMessages.clear();
	}

	/**
	 * Return a printable Async status list.
	 * @return The String List of AsyncStatuses.
	 */
	public List<String> getAsyncStatusListStr() {
		List<String> asyncStatusListStr = new ArrayList<String>();
		for (AsyncStatus status : asyncStatusList) {
			// Each entry reads like "asyncId: 7 asyncState: S  AsyncStatus: T", with two spaces
			// before AsyncStatus.
			asyncStatusListStr.add("asyncId: " + status.getAsyncId() + " asyncState: " + status.getAsyncState() 
				+ "  AsyncStatus: " +  status.getAsyncStatus()) ;
		}
		return asyncStatusListStr;
	}	
	
	/**
	 * Returns the List<AsyncStatus> asyncStatuslist.
	 * @return The List of AsyncStatuses.
	 */
	public List<AsyncStatus> getAsyncStatusList() {
		return asyncStatusList;
	}
	
	/**
	 * Sets the actionPropery on the properties list.
	 * @param name The actionPropery name to set.
	 * @param value The actionPropery value to set.
	 */
	public void setActionPropery(final String name, final String value) {
		// Properties.put rejects a null name or value with NullPointerException.
		actionProperties.put(name, value);
	}
	
	/**
	 * Returns the actionPropery value of the name.
	 * @param name The actionPropery name.
	 * @return The actionPropery value.
	 */
	public String getActionPropertyValue(final String name) {
		// Returns null when the name is in neither this set nor any defaults the Properties object
		// carries.
		return actionProperties.getProperty(name);
	}

	/**
	 * Sets the actionPropery value list.
	 * @param properties The actionPropery list.
	 */
	public void setActionProperties(final Properties properties) {
		// The given object is kept, so later changes to it show here. A null argument makes
		// getActionPropertyValue and toString throw.
		actionProperties = properties;
	}
	
	/**
	 * Returns the actionPropery list.
	 * @return The actionPropery list.
	 */
	public Properties getActionProperties() {
		return actionProperties;
	}

	/**
	 * Sets all the Result as processed in the result.
	 */
	public void setResultsAsProcessed() {
		// Marks every resource result in place; the list itself is not changed.
		for (ResourceResult resourceResult : getResourceResultList()) {
			resourceResult.setProcessed(true);
		}
	}
	
	@Override
	public String toString(){
		// Resource results are not included in this text.
		StringBuffer result = new StringBuffer("ActionResult [dispatchedMode=" + dispatchedMode +
				", actionStatus=" + actionStatus + ", correlationId=" + correlationId +
				", frameworkCorrelationId=" + frameworkCorrelationId +
				", errorMessages=" + errorMessages +
				", warningMessages=" + warningMessages + ", infoMessages=" + infoMessages +
				", asyncStatusList=" + asyncStatusList + ", resultValue=" + resultValue + " " );
		// propertyNames also lists keys from the defaults, in no fixed order. The cast is
		// unchecked and assumes every key is a String.
		@SuppressWarnings("unchecked")
		Enumeration<String> names = (Enumeration<String>) actionProperties.propertyNames();
		while (names.hasMoreElements()){
			String name = names.nextElement();
			String value = actionProperties.getProperty(name);
			// Pairs are appended with no separator, for example "name: a value: 1name: b value: 2"
			// before the closing bracket.
			result.append("name: " + name + " value: " + value);
		}
		result.append("]");
		return result.toString();
	}


}
