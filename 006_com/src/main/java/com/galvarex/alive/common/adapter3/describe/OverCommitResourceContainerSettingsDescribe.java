/*
 * Adds an over-commit kind and threshold to the inherited container settings. A new instance holds
 * PERCENT with a threshold of 0.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

@Deprecated
public class OverCommitResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
   
   private static final long serialVersionUID = -2435747664152961373L;

   /**
    * Starts as PERCENT. The setter stores whatever it is given, null included.
    */
   private OverCommitKindDescribe overCommitkind = OverCommitKindDescribe.PERCENT;   
   private double overCommitThreshold = 0;
   
   public OverCommitResourceContainerSettingsDescribe(){
      
   }
   
   public OverCommitKindDescribe getOverCommitkind() {
      return overCommitkind;
   }

   public void setOverCommitkind(OverCommitKindDescribe overCommitkind) {
      this.overCommitkind = overCommitkind;
   }     

   public double getOverCommitThreshold() {
      return overCommitThreshold;
   }

   public void setOverCommitThreshold(double overCommitThreshold) {
      this.overCommitThreshold = overCommitThreshold;
   }

}
