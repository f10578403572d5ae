/*
 * Task output holding a bootstrap bundle as raw bytes; the constructor and the getter pass the
 * same array reference along without copying it.
 */
package com.vmware.vrops.nmp.task.appos;

import com.vmware.vrops.nmp.task.TaskResult;

public class DownloadBootstrapBundleTaskResult implements TaskResult {
   private static final long serialVersionUID = -2146795115589934783L;
   private byte[] bootstrapBundle;

   public DownloadBootstrapBundleTaskResult(byte[] bootstrapBundle) {
      this.bootstrapBundle = bootstrapBundle;
   }

   public byte[] getBootstrapBundle() {
      return bootstrapBundle;
   }
}
