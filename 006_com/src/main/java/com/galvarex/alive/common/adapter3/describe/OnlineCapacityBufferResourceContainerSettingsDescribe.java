/*
 * Holds one capacity-buffer percent threshold on top of the settings it inherits. The threshold
 * starts at 0, and the setter stores any double without checking it.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

@Deprecated
public class OnlineCapacityBufferResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
   
   private static final long serialVersionUID = -3500503280833232930L;
   
   private double capacityBufferPercentThreshold = 0;

   public OnlineCapacityBufferResourceContainerSettingsDescribe() {
      
   }
   
   public double getCapacityBufferPercentThreshold() {
      return capacityBufferPercentThreshold;
   }

   public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold) {
      this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
   }
       
}
