/*
 * Shared constants for a stats provider: metric keys built from path segments, two sets grouping
 * them, and name, key and limit values. The sets are built at class load from the key fields,
 * which must stay declared above them or the sets would hold nulls; their contents remain
 * changeable.
 */
package com.vmware.vcops.common.stats;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StatsProviderConstants {

   /**
    * Only this key passes true as a first argument to MetricKey.
    */
   public static final MetricKey PK_SUMMARY_PDRS_CAPABLE =
         new MetricKey(true, new String[]{"summary", "pdrsCapable"});

   public static final MetricKey MK_RESCPU_ACTAV5 =
         new MetricKey(new String[]{"rescpu", "actav5_latest"});
   public static final MetricKey MK_MEM_NONZERO_ACTIVE =
         new MetricKey(new String[]{"mem", "nonzero_active"});
   public static final MetricKey MK_CONFIG_HARDWARE_NUM_CPUS =
         new MetricKey(new String[]{"config", "hardware", "num_Cpu"});
   public static final MetricKey MK_MEM_GUEST_PROVISIONED =
         new MetricKey(new String[]{"mem", "guest_provisioned"});
   public static final Set<MetricKey> VM_CAPACITY_METRIC_SET =
         new HashSet<MetricKey>(
               Arrays.asList(StatsProviderConstants.MK_CONFIG_HARDWARE_NUM_CPUS,
                     StatsProviderConstants.MK_MEM_GUEST_PROVISIONED));
   public static final Set<MetricKey> DEFAULT_METRIC_KEY_SET =
         new HashSet<MetricKey>(Arrays.asList(MK_RESCPU_ACTAV5, MK_MEM_NONZERO_ACTIVE));

   public static final int PERCENT_LIMIT = 100;

   public static final String PROVIDER_ID_PREFIX = "vrops-";

   public static final String STATS_PROVIDER_KEY = "PDRS_STATS_PROVIDER";

   public static final String VC_URL = "VCURL";

   public static final int TIME_ADJUSTEMENT_THRESHOLD_IN_SEC = 60;
}
