/*
 * Serializable error report for a task, holding an optional code, a message wrapped as a localized
 * message, and an optional cause.
 */
package com.vmware.vrops.nmp.task;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

public class TaskError implements Serializable {
   private final String errorCode;
   private final LocalizedMsg localizedMsg;
   private final Throwable cause;

   public TaskError(final String errorMessage) {
      this(null, errorMessage, null);
   }

   public TaskError(final String errorCode, final String errorMessage) {
      this(errorCode, errorMessage, null);
   }

   /**
    * The shorter constructors delegate here and pass null for whatever they omit.
    */
   public TaskError(final String errorCode, final String errorMessage, final Throwable cause) {
      this.errorCode = errorCode;
      // The message is wrapped in a LocalizedMsg; getErrorMessage and toString both render it
      // through that object's toString.
      this.localizedMsg = new LocalizedMsg(errorMessage);
      this.cause = cause;
   }

   public String getErrorCode() {
      return errorCode;
   }

   public String getErrorMessage() {
      return localizedMsg.toString();
   }

   public Throwable getCause() {
      return cause;
   }

   @Override
   public String toString() {
      return "TaskError{" +
            "errorCode='" + errorCode + '\'' +
            ", errorMessage='" + localizedMsg.toString() + '\'' +
            ", cause=" + cause +
            '}';
   }
}
