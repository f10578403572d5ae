package com.vmware.vcops.common.stats;

import java.io.Serializable;

/**
 * One sample of a metric: the time it was taken (ms since the epoch) and its value.
 */
public class DataPoint implements Serializable {
   private static final long serialVersionUID = -2167349301856426315L;

   private final long timestamp;
   private final double value;

   public DataPoint(long timestamp, double value) {
      this.timestamp = timestamp;
      this.value = value;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public double getValue() {
      return value;
   }

   @Override
   public String toString() {
      return "DataPoint[timestamp=" + timestamp + ", value=" + value + "]";
   }
}
