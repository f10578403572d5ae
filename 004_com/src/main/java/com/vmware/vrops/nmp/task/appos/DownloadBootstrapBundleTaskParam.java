/*
 * Task input carrying a VM's id, name and OS type plus an operation string. The values are stored
 * as given, with no checks, and can only be read back because there are no setters.
 */
package com.vmware.vrops.nmp.task.appos;

import com.vmware.vrops.nmp.task.TaskParam;

public class DownloadBootstrapBundleTaskParam implements TaskParam {

   /**
    * A pinned serial version keeps stored instances readable while the fields stay compatible.
    */
   private static final long serialVersionUID = -4593450600302381522L;
   private String vmId;
   private String vmName;
   private String ostype;
   private String operation;

   public DownloadBootstrapBundleTaskParam(String vmId, String vmName, String ostype, String operation) {
      this.vmId = vmId;
      this.vmName = vmName;
      this.ostype = ostype;
      this.operation = operation;
   }

   public String getVmId() {
      return vmId;
   }

   public String getVmName() {
      return vmName;
   }

   public String getOstype() {
      return ostype;
   }

   public String getOperation() {
      return operation;
   }
}
