package com.galvarex.alive.common.adapter3.action;

import com.galvarex.alive.common.util.TimeStampUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This class is the return from an action.  This class holds basic information about a completed action.
 * It is the parent class to all other return results.
 */
public class ActionResult implements Serializable {

	private static final long serialVersionUID = 9102558102140835007L;

	
	/**
	 * The indication of how the action was run.  One of Synchronous, Asynchronous, Unknown.
	 * 
	 * Asynchronous means the action was run and Finished indicated by reapeately calling the adapter collection instance.
	 * Synchronous means the action was run in the framework and not sent to the adapter 
	 * instance collection.
	 */
	public static enum DispatchedMode {SYNCHRONOUS, ASYNCHRONOUS, UNKNOWN};
	
	/**
	 * Both mode and status start as UNKNOWN. The no-argument constructor leaves them that way.
	 */
	private DispatchedMode dispatchedMode = DispatchedMode.UNKNOWN;
	
	/**
	 * The status of the action. UNKNOWN, IN_PROGRESS, COMPLETED, FAILED, PARTIAL_SUCCESS, TIMED_OUT, CANCELLED, NO_DISPATCH (Where no results are dispatched, but the action has a result), NOT_AVAILABLE.
	 */
	public static enum ActionStatus {UNKNOWN, IN_PROGRESS, COMPLETED, FAILED, PARTIAL_SUCCESS, TIMED_OUT, CANCELLED, NO_DISPATCH, NOT_AVAILABLE};
	
	private ActionStatus actionStatus = ActionStatus.UNKNOWN;
	private String correlationId;
	private String frameworkCorrelationId;
	
	/**
	 * The getters return these live lists. Adding through them directly skips the timestamping
	 * that the add methods apply.
	 */
	private final List<String> errorMessages = new ArrayList<String>();
	private final List<String> warningMessages = new ArrayList<String>();
	private final List<String> infoMessages = new ArrayList<String>();

	private final List<ResourceResult> resourceResultList = new ArrayList<ResourceResult>();

	private final List<AsyncStatus> asyncStatusList = new ArrayList<AsyncStatus>();
	
	private Properties actionProperties = new Properties();
	
	private Object resultValue;
	
	/**
	 * Uses empty strings so that both IDs are non-null. The full constructor stores whatever it is
	 * given, including null.
	 */
	public ActionResult() {
		correlationId = "";
		frameworkCorrelationId = "";
	}
	
	/**
	 * The Properties object is kept by reference and not checked. A null value makes the property
	 * methods and toString throw NullPointerException.
	 */
	public ActionResult(DispatchedMode dispatchedMode, ActionStatus actionStatus, String correlationId, String frameworkCorrelationId, Properties actionProperties) {
		this.dispatchedMode = dispatchedMode;
		this.actionStatus = actionStatus;
		this.correlationId = correlationId;
		this.frameworkCorrelationId = frameworkCorrelationId;
		this.actionProperties = actionProperties;
	}
	
	
	/**
	 * Remember to add in any new attributes of this class to this constructor;
	 * 
	 * @param actionResult
	 */
	public ActionResult(ActionResult actionResult) {
		// The copy shares the source's Properties object and result value. The message, resource
		// and async lists are new lists holding the same elements. Messages are copied as stored
		// and are not stamped a second time.
		this(actionResult.dispatchedMode, actionResult.actionStatus, actionResult.correlationId, actionResult.frameworkCorrelationId,
			actionResult.actionProperties);
		
		this.resultValue = actionResult.resultValue;
		
		this.errorMessages.addAll(actionResult.errorMessages);
	
		this.warningMessages.addAll(actionResult.warningMessages);
		this.infoMessages.addAll(actionResult.infoMessages);
		
		this.resourceResultList.addAll(actionResult.resourceResultList);
		this.asyncStatusList.addAll(actionResult.asyncStatusList);
		
	}
	
	/**
	 * The dispatched mode.
	 * 
	 * @return DispatchedMode
	 */
	public DispatchedMode getDispatchedMode() {
		return dispatchedMode;
	}
	
	/**
	 * Set the dispatched mode. 
	 * 
	 * @param dispatchedMode
	 */
	public void setDispatchedMode(DispatchedMode dispatchedMode) {
		this.dispatchedMode = dispatchedMode;
	}
	
	
	/**
	 * Get the status of the action.
	 * 
	 * @return ActionStatus
	 */
	public ActionStatus getActionStatus() {
		return actionStatus;
	}
	
	/**
	 * set the action status 
	 * 
	 * @param actionStatus
	 */
	public void setActionStatus(ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}	
	
	
	/**
	 * The correlation ID of the action.
	 * 
	 * @return String
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * Set the correlation ID of the action.
	 * 
	 * @param correlationId
	 */
	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}
	
	
	/**
	 *  The framework correlation ID of the action.
	 * 
	 * @return String
	 */
	public String getFrameworkCorrelationId() {
		return frameworkCorrelationId;
	}

	/**
	 * Set the framework correlation ID for the action
	 * 
	 * @param frameworkCorrelationId
	 */
	public void setFrameworkCorrelationId(String frameworkCorrelationId) {
		this.frameworkCorrelationId = frameworkCorrelationId;
	}
	
	/**
	 * Get the error messages.
	 * 
	 * @return List<String>
	 */
	public List<String> getErrorMessages() {
		return errorMessages;
	}
	
	/**
	 * Get the warning messages.
	 * 
	 * @return List<String>
	 */
	public List<String> getWarningMessages() {
		return warningMessages;
	}
	
	/**
	 * Get the information messages.
	 * 
	 * @return List<String>
	 */
	public List<String> getInfoMessages() {
		return infoMessages;
	}
	
	/**
	 * Get a list of the resource results.
	 * 
	 * @return List<ResourceResult>
	 */
	public  List<ResourceResult> getResourceResultList() {
		return resourceResultList;
	}
	
	/**
	 * Add an error message.
	 * 
	 * @param errorMessage
	 */
	public void addErrorMessage(String errorMessage) {
		// What is stored is the string returned by TimeStampUtil.timeStampMessage, not the
		// argument as given.
		errorMessages.add(TimeStampUtil.timeStampMessage(errorMessage));
	}
	
	/**
	 * Add a warning message.
	 * 
	 * @param warningMessage
	 */
	public void addWarningMessage(String warningMessage) {
		warningMessages.add(TimeStampUtil.timeStampMessage(warningMessage));
	}
	
	/**
	 * Add a information message.
	 * 
	 * @param infoMessage
	 */
	public void addInfoMessage(String infoMessage) {
		infoMessages.add(TimeStampUtil.timeStampMessage(infoMessage));
	}
	
	
	/**
	 * Add action result data
	 * 
	 * @param resourceResultList List of ResourceResult.
	 */
	public void addResourceResults(List<ResourceResult> resourceResultList) {
		// A null list throws NullPointerException from ArrayList.addAll. Entries are appended and
		// existing ones are kept.
		this.resourceResultList.addAll(resourceResultList);
	}
	
	/**
	 * Add error messages.
	 * 
	 * @param errorMessages
	 */
	public void addErrorMessages(List<String> errorMessages) {
		// Each message is stamped through TimeStampUtil before it is appended. A null list is not
		// guarded here.
		this.errorMessages.addAll(TimeStampUtil.timeStampMessages(errorMessages));
	}
	
	/**
	 * Add warning messages.
	 * 
	 * @param warningMessages
	 */	
	public void addWarningMessages(List<String> warningMessages) {
		this.warningMessages.addAll(TimeStampUtil.timeStampMessages(warningMessages));
	}
	
	/**
	 * Add information messages.
	 * 
	 * @param infoMessages
	 */
	public void addInfoMessages(List<String> infoMessages) {
		this.infoMessages.addAll(TimeStampUtil.timeStampMessages(infoMessages));
	}
	
	/**
	 * Add async status.
	 * 
	 * @param asyncStatusList
	 * @deprecated
	 * This method has a misspelled method name.  Use addAsyncStatuses
	 */
	@Deprecated
	public void addasyncStatuses(List<AsyncStatus> asyncStatusList) {
		this.asyncStatusList.addAll(asyncStatusList);
	}
	
	/**
	 * Add async status.
	 * 
	 * @param asyncStatusList
	 */
	public void addAsyncStatuses(List<AsyncStatus> asyncStatusList) {
		this.asyncStatusList.addAll(asyncStatusList);
	}
	
	/**
	 * The list is cleared before adding. Passing the list returned by getAsyncStatusList therefore
	 * leaves it empty. Passing null clears the list and then throws.
	 */
	public void replaceAsyncStatuses(List<AsyncStatus> asyncStatusList) {
		this.asyncStatusList.clear();
		this.asyncStatusList.addAll(asyncStatusList);
	}
	
	
	/**
	 * Only the status changes. Messages, results and dispatched mode stay as they were.
	 */
	public void setFailed() {
		actionStatus = ActionStatus.FAILED;
	}

	
	/**
	 * The result value from the action.  This object will be null if not explicitly set upon return from the adapter instance.
	 * 
	 * @return Object
	 */
	public Object getResultValue() {
		return resultValue;
	}
	
	/**
	 * Set the action result value.  This object can anything you want, or null.  It is serialized with Java object serialization.
	 * Avoid placing objects that could not be serialized here.  For instance a SQL connection of input stream.
	 */
	public void setResultValue(Object resultValue) {
		this.resultValue = resultValue;
	}
	
	
	/**
	 * Clear all informational, error or warning messages.
	 */
	public void clearMessages() {
		infoMessages.clear();
		warningMessages.clear();
		errorMessages.clear();
	}
	
	/**
	 * Return a list of Strings that print out the async status.
	 * 
	 * @return List<String>
	 */
	public List<String> getAsyncStatusListStr() {
		// Builds a new list on each call, one line per async status, in list order.
		List<String> asyncStatusListStr = new ArrayList<String>();
		for (AsyncStatus status : asyncStatusList) {
			asyncStatusListStr.add("asyncId: " + status.getAsyncId() + " asyncState: " + status.getAsyncState() + "  AsyncStatus: " + status.getAsyncStatus());
		}
		
		return asyncStatusListStr;
	}
	
	/**
	 * get a list of async statues associated with this action.
	 * 
	 * @return List<AsyncStatus>
	 */
	public List<AsyncStatus> getAsyncStatusList() {
		return asyncStatusList;
	}
	
	/**
	 * Properties is a Hashtable, so a null name or value throws NullPointerException.
	 */
	public void setActionPropery(String name, String value) {
		actionProperties.put(name, value);
	}
	
	/**
	 * Returns null when the name is absent, after also checking any defaults of the Properties
	 * object.
	 */
	public String getActionPropertyValue(String name) {
		return actionProperties.getProperty(name);
	}
	
	/**
	 * Replaces the reference without copying it. Passing null makes the later property calls and
	 * toString throw.
	 */
	public void setActionProperties(Properties properties) {
		this.actionProperties = properties;
	}
	
	public Properties getActionProperties() {
		return actionProperties;
	}
	
	/**
	 * Set the resource result lists to be processed.
	 */
	public void setResultsAsProcessed() {
		// Marks every resource result as processed. None are removed from the list.
		for (ResourceResult resourceResult : getResourceResultList()) {
			resourceResult.setProcessed(true);
		}
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("ActionResult [dispatchedMode=" + dispatchedMode + ", actionStatus=" + actionStatus + ", correlationId=" + correlationId + ", frameworkCorrelationId=" + frameworkCorrelationId + 
				", errorMessages=" + errorMessages + 
				", warningMessages=" + warningMessages + 
				", infoMessages=" + infoMessages + ", asyncStatusList=" + asyncStatusList + ", resultValue=" + resultValue + " ");
		
		// propertyNames includes defaults and throws ClassCastException if any key is not a
		// String. setActionPropery only stores strings, but the Properties object is exposed
		// through getActionProperties.
		@SuppressWarnings("unchecked")
		Enumeration<String> names = (Enumeration<String>)actionProperties.propertyNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String value = actionProperties.getProperty(name);

			result.append("name: " + name + " value: " + value);
		}

		result.append("]");

		return result.toString();
	}

}
