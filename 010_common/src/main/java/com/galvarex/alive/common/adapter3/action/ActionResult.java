package com.galvarex.alive.common.adapter3.action;

import com.galvarex.alive.common.util.TimeStampUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * The action result.  Contains the results of a method instance run for an action.
 */
public class ActionResult implements Serializable {

   public static enum DispatchedMode {
      SYNCHRONOUS,
      ASYNCHRONOUS,
      UNKNOWN,
   }

   private static final long serialVersionUID = 9102558102140835007L;
   /**
    * Stays UNKNOWN until a dispatcher calls setDispatchedMode.
    */
   private DispatchedMode dispatchedMode = DispatchedMode.UNKNOWN;

   /**
    * The status of an action.
    */
   public static enum ActionStatus {
      /** When a result hasn't been set yet. */
      UNKNOWN,
      /** When an async request is in progress. */
      IN_PROGRESS,
      /** When all suboperations succeeded */
      COMPLETED,
      /** When any suboperation failed */
      FAILED,
      /** When some suboperations succeeded and some failed. **/
      PARTIAL_SUCCESS,
      /** When a suboperation timed out. **/
      TIMED_OUT,
      /** When a suboperation was cancelled. **/
      CANCELLED,
      /** When a suboperation didn't even start */
      NO_DISPATCH,
      /** When no status is available */
      NOT_AVAILABLE;
   }

   /**
    * Stays UNKNOWN until a status is set; only setFailed and setActionStatus change it.
    */
   private ActionStatus actionStatus = ActionStatus.UNKNOWN;
   private String correlationId;
   private String frameworkCorrelationId;
   /**
    * The message lists are final and handed out live by the getters, so entries added through a
    * getter skip the time stamping done by the add methods.
    */
   private final List<String> errorMessages = new ArrayList<String>();
   private final List<String> warningMessages = new ArrayList<String>();
   private final List<String> infoMessages = new ArrayList<String>();
   private final List<ResourceResult> resourceResultList = new ArrayList<ResourceResult>();
   private final List<AsyncStatus> asyncStatusList = new ArrayList<AsyncStatus>();
   private Properties actionProperties = new Properties();
   private Object resultValue;

   /**
    * Instantiates a new action result.
    */
   public ActionResult() {
      // Both ids start as empty strings rather than null, but the setters accept null.
      this.correlationId = "";
      this.frameworkCorrelationId = "";
   }

   /**
    * Gets whether it's dispatched synchronously or asynchronously.
    *
    * @return the dispatched mode
    */
   public DispatchedMode getDispatchedMode() {
      return dispatchedMode;
   }

   /**
    * Sets whether it's dispatched synchronously or asynchronously.
    *
    * @param dispatchedMode the new dispatched mode type
    */
   public void setDispatchedMode(DispatchedMode dispatchedMode) {
      this.dispatchedMode = dispatchedMode;
   }

   /**
    * Gets the action status.
    *
    * @return the action status
    */
   public ActionStatus getActionStatus()
   {
      return actionStatus;
   }

   /**
    * Sets the action status.
    *
    * @param actionStatus the new action status
    */
   public void setActionStatus(ActionStatus actionStatus)
   {
      this.actionStatus = actionStatus;
   }

   /**
    * Gets the correlation id.
    *
    * @return the correlation id
    */
   public String getCorrelationId()
   {
      return correlationId;
   }

   /**
    * Sets the correlation id.
    *
    * @param correlationId the new correlation id
    */
   public void setCorrelationId(String correlationId)
   {
      this.correlationId = correlationId;
   }

   /**
    * Gets the framework correlation id.
    *
    * @return the framework correlation id
    */
   public String getFrameworkCorrelationId()
   {
      return frameworkCorrelationId;
   }

   /**
    * Sets the framework correlation id.
    *
    * @param frameworkCorrelationId the new framework correlation id
    */
   public void setFrameworkCorrelationId(String frameworkCorrelationId)
   {
      this.frameworkCorrelationId = frameworkCorrelationId;
   }

   /**
    * Gets the error messages.
    *
    * @return the error messages
    */
   public List<String> getErrorMessages()
   {
      return errorMessages;
   }

   /**
    * Gets the warning messages.
    *
    * @return the warning messages
    */
   public List<String> getWarningMessages()
   {
      return warningMessages;
   }

   /**
    * Gets the info messages.
    *
    * @return the info messages
    */
   public List<String> getInfoMessages()
   {
      return infoMessages;
   }

   /**
    * Gets the resource result list.
    *
    * @return the resource result list
    */
   public List<ResourceResult> getResourceResultList()
   {
      return resourceResultList;
   }

   /**
    * Adds the error message. auto add time stamp to message
    *
    * @param errorMessage the error message
    */
   public void addErrorMessage(String errorMessage)
   {
      // Each message is stored as returned by TimeStampUtil.timeStampMessage, not as passed in.
      this.errorMessages.add(TimeStampUtil.timeStampMessage(errorMessage));
   }

   /**
    * Adds the warning message.
    *
    * @param warningMessage the warning message
    */
   public void addWarningMessage(String warningMessage)
   {
      this.warningMessages.add(TimeStampUtil.timeStampMessage(warningMessage));
   }

   /**
    * Adds the resource result.
    *
    * @param resourceResultList the resource result list
    */
   public void addResourceResults(List<ResourceResult> resourceResultList)
   {
      // ArrayList.addAll throws NullPointerException on a null list, so callers must pass an empty
      // list instead.
      this.resourceResultList.addAll(resourceResultList);
   }

   /**
    * Adds the info message.
    *
    * @param infoMessage the info message
    */
   public void addInfoMessage(String infoMessage)
   {
      this.infoMessages.add(TimeStampUtil.timeStampMessage(infoMessage));
   }

   /**
    * Adds the error messages.
    *
    * @param errorMessages the list of error messages
    */
   public void addErrorMessages(List<String> errorMessages)
   {
      this.errorMessages.addAll(TimeStampUtil.timeStampMessages(errorMessages));
   }

   /**
    * Adds the warning messages.
    *
    * @param warningMessages the list of warning messages
    */
   public void addWarningMessages(List<String> warningMessages)
   {
      this.warningMessages.addAll(TimeStampUtil.timeStampMessages(warningMessages));
   }

   /**
    * Adds the info messages.
    *
    * @param infoMessages the list of info messages
    */
   public void addInfoMessages(List<String> infoMessages)
   {
      this.infoMessages.addAll(TimeStampUtil.timeStampMessages(infoMessages));
   }

   /**
    * Adds the list of ascynStatuses.
    *
    * @param asyncStatusList the list of async statuses
    */
   public void addasyncStatuses(List<AsyncStatus> asyncStatusList)
   {
      this.asyncStatusList.addAll(asyncStatusList);
   }

   /**
    * Replaces the async statuses with the given list.
    *
    * @param asyncStatusList the list of async statuses
    */
   public void replaceAsyncStatuses(List<AsyncStatus> asyncStatusList)
   {
      // If the argument is the list returned by getAsyncStatusList, clear() empties it before
      // addAll reads it and the result is an empty list.
      this.asyncStatusList.clear();
      this.asyncStatusList.addAll(asyncStatusList);
   }

   /**
    * Sets the failed.
    */
   public void setFailed() {
      // Only the status changes; messages, resource results and async statuses are left as they
      // are.
      this.actionStatus = ActionStatus.FAILED;
   }

   /**
    * Gets the result value.
    *
    * @return the result value
    */
   public Object getResultValue() {
      return resultValue;
   }

   /**
    * Sets the result value.
    *
    * @param resultValue the new result value
    */
   public void setResultValue(Object resultValue) {
      this.resultValue = resultValue;
   }

   /**
    * Clears the info, warning and error messages.
    */
   public void clearMessages() {
      this.infoMessages.clear();
      this.warningMessages.clear();
      this.errorMessages.clear();
   }

   /**
    *  returns the async statuses as descriptive strings
    */
   public List<String> getAsyncStatusListStr() {
      // Builds a new list on each call, one line per status, e.g. "asyncId: 7 asyncState: X
      // AsyncStatus: Y" for id 7.
      List<String> asyncStatusListStr = new ArrayList<String>();
      for (AsyncStatus status : this.asyncStatusList){
         asyncStatusListStr.add("asyncId: " + status.getAsyncId() + " " + "asyncState: " + status.getAsyncState() + "  AsyncStatus: " + status.getAsyncStatus());
      }
      return asyncStatusListStr;
   }

   /**
    * returns the list of async statuses
    */
   public List<AsyncStatus> getAsyncStatusList() {
      // Returns the live list, so changes by the caller show up in this result.
      return this.asyncStatusList;
   }

   /** sets an action property
    *
    * @param name  the property name
    * @param value  the property value
    *
    */
   public void setActionPropery(String name, String value) {
      // Properties is a Hashtable, so a null name or value throws NullPointerException, and a
      // repeated name replaces the earlier value.
      this.actionProperties.put(name, value);
   }


   public String getActionPropertyValue(String name){
      // Returns null when the name is absent; getProperty also looks in any defaults of the
      // Properties object.
      return actionProperties.getProperty(name);
   }

   /** sets the action properties
   *
   * @param actionProperties  Properties int Name Value Pairs
   *
   */
   public void setActionProperties(Properties  actionProperties){
      // Keeps the caller's object rather than a copy, so later setActionPropery calls write into
      // it. A null argument makes later property calls and toString throw NullPointerException.
      this.actionProperties = actionProperties;
   }

   /** get the action properties
   *
    * @return list of all action properties in Propieties format
   *
   */
   public Properties getActionProperties(){
      return this.actionProperties;
   }

   /**
    * Sets the resource results to indicate they have been processed.
    */
   public void setResultsAsProcessed()
   {
      // Marks every resource result held, including ones added by earlier calls; nothing here sets
      // them back to unprocessed.
      for (ResourceResult resourceResult : getResourceResultList())
      {
         resourceResult.setProcessed(true);
      }
   }

   /**
    * propertyNames returns Enumeration<?>. The cast relies on every key being a String;
    * setActionPropery only stores String keys, but a Properties passed to setActionProperties may
    * hold others, and propertyNames then throws ClassCastException.
    */
   @SuppressWarnings("unchecked")
   @Override
   public String toString() {
      StringBuffer result = new StringBuffer(
            "ActionResult [" +
            "dispatchedMode=" + dispatchedMode +
            ", actionStatus=" + actionStatus +
            ", correlationId=" + correlationId +
            ", frameworkCorrelationId=" + frameworkCorrelationId +
            ", errorMessages=" + errorMessages +
            ", warningMessages=" + warningMessages +
            ", infoMessages="  + infoMessages +
            ", asyncStatusList="  + asyncStatusList +
            ", resultValue=" + resultValue + " ");
      // Pairs follow Hashtable enumeration order, not insertion order, include default properties,
      // and are appended with no separator between them.
      for (Enumeration<String> names = (Enumeration<String>) actionProperties.propertyNames(); names.hasMoreElements(); ) {
         String name = names.nextElement();
         String value = actionProperties.getProperty(name);
         result.append("name: " + name + " value: " + value);
      }
      result.append("]");
      return result.toString();
   }


}
