/*
 * Collects the warnings an adapter collection raised, in a serializable holder. Each warning has a
 * required localized message and optional recommendations. The list is created on the first added
 * warning, so it stays null until then. Equality and hash code of both classes compare content, so
 * two holders with the same warnings in the same order are equal.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Users use addWarningMessage(AdapterCollectionIssues.WarningMessage) or
 * setWarningMessageList(List) to add warning messages.
 */
public class AdapterCollectionIssues implements Serializable {

   private static final long serialVersionUID = -1776408740371155345L;
   /**
    * Null until the first addWarningMessage or setWarningMessageList call. The getter returns this
    * same list instance, so callers can change it directly.
    */
   private List<WarningMessage> warningMessageList;

   public static class WarningMessage implements Serializable {

      private static final long serialVersionUID = -4798126561147253740L;
      private final LocalizedMsg message;
      /**
       * May be null; the constructor checks only the message.
       */
      private final List<LocalizedMsg> recommendations;

      public WarningMessage(LocalizedMsg message, List<LocalizedMsg> recommendations) {
         // The message parameter is required.
         if(message == null) {
            throw new IllegalArgumentException("Warning message cannot be null");
         }
         this.message = message;
         this.recommendations = recommendations;
      }

      public LocalizedMsg getMessage() {
         return message;
      }

      public List<LocalizedMsg> getRecommendations() {
         return recommendations;
      }

      @Override
      public int hashCode() {
         return Objects.hash(message, recommendations);
      }

      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (!(o instanceof WarningMessage)) {
            return false;
         }
         WarningMessage that = (WarningMessage) o;
         return Objects.equals(message, that.message) &&
               Objects.equals(recommendations, that.recommendations);
      }

   }

   /**
    * Null warnings are dropped silently. Appends keep insertion order, and duplicates are kept.
    */
   public void addWarningMessage(WarningMessage warningMessage) {
      if(warningMessage != null) {
         if(warningMessageList == null) {
            warningMessageList = new ArrayList<>();
         }
         this.warningMessageList.add(warningMessage);
      }
   }

   public void setWarningMessageList(List<WarningMessage> warningMessageList) {
      // Replaces the whole list, null included, so earlier warnings are lost.
      this.warningMessageList = warningMessageList;
   }

   public List<WarningMessage> getWarningMessageList() {
      return warningMessageList;
   }

   @Override
   public int hashCode() {
      // A holder never given a list and one set to null are equal, but a holder with an empty list
      // differs from both.
      return Objects.hash(warningMessageList);
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof AdapterCollectionIssues)) {
         return false;
      }
      AdapterCollectionIssues that = (AdapterCollectionIssues) o;
      return Objects.equals(warningMessageList, that.warningMessageList);
   }

}
