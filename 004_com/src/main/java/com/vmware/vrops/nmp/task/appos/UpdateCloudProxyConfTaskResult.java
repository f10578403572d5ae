/*
 * Task output reporting whether the cloud proxy configuration update succeeded, plus a message.
 * Both are fixed at construction because there are no setters.
 */
package com.vmware.vrops.nmp.task.appos;

import com.vmware.vrops.nmp.task.TaskResult;

public class UpdateCloudProxyConfTaskResult implements TaskResult {

	private static final long serialVersionUID = -1991029799680952235L;
	private boolean updateStatus;
	private String msg;
	public UpdateCloudProxyConfTaskResult(boolean updateStatus,String msg) {
		this.updateStatus = updateStatus;
		this.msg = msg;
	}
	public boolean getUpdateStatus() {
		return updateStatus;
	}
	public String getMsg() {
		return msg;
	}

}
