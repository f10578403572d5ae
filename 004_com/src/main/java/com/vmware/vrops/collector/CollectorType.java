/*
 * Names four collector kinds, each with a translatable label, and classifies them: REMOTE,
 * CLOUD_PROXY and AAP count as remote, and CLOUD_PROXY and AAP also count as agents. Integer codes
 * map back to constants by ordinal, so reordering the constants changes what stored codes mean.
 */
package com.vmware.vrops.collector;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.util.HashMap;
import java.util.Map;

public enum CollectorType {
   INTERNAL(LocalizedMsg._tr("Internal")), REMOTE(LocalizedMsg._tr("Remote")), CLOUD_PROXY(LocalizedMsg._tr("Cloud Proxy")), AAP(LocalizedMsg._tr("AAP"));

   private final LocalizedMsg message;
   /**
    * The static block fills this with one entry per ordinal; for example, 2 maps to CLOUD_PROXY.
    * fromOrdinal returns null for any number outside 0 to 3.
    */
   private static final Map<Integer, CollectorType> ENUM_VALUES = new HashMap<>(4);

   static {
      CollectorType[] values = CollectorType.values();
      for (int i = 0; i < values.length; i++) {
         ENUM_VALUES.put(i, values[i]);
      }
   }

   CollectorType(final LocalizedMsg message) {
      this.message = message;
   }

   public static boolean isRemote(final CollectorType collectorType) {
      return (collectorType == REMOTE || isAgent(collectorType));
   }

   public static boolean isAgent(final CollectorType collectorType) {
      return (collectorType == CLOUD_PROXY || collectorType == AAP);
   }

   public static boolean isAgent(final Integer collectorType) {
      // The argument must not be null, because the comparison unboxes it to an int.
      return (collectorType == CLOUD_PROXY.ordinal() || collectorType == AAP.ordinal());
   }

   public static CollectorType fromOrdinal(final int ordinal) {
      return ENUM_VALUES.get(ordinal);
   }

   public static boolean isAdapterKindCompatible(CollectorType collectorType, CommonConstants.AdapterKindType adapterKindType) {
      if (collectorType == null || adapterKindType == null) {
         return false;
      }

      // A dockerized adapter kind fits only a cloud proxy, and every other non-null kind fits
      // every collector type.
      if (adapterKindType == CommonConstants.AdapterKindType.DOCKERIZED) {
         return collectorType == CLOUD_PROXY;
      }

      return true;
   }

   public LocalizedMsg getMessage() {
      return message;
   }
}
