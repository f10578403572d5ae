/*
 * Task input pairing an action string with a map of cloud proxy group settings. getCloudProxyConf
 * returns the very map it was given, not a copy.
 */
package com.vmware.vrops.nmp.task.appos;

import com.vmware.vrops.nmp.task.TaskParam;

import java.util.Map;

public class UpdateCloudProxyConfTaskParam implements TaskParam{

	private static final long serialVersionUID = -8827997933012434771L;

	private Map<String, String> cloudProxyGroupInfo;
	
	String action ;

	public UpdateCloudProxyConfTaskParam(String action,Map<String, String> cloudProxyGroupInfo) {
		this.action=action;
		this.cloudProxyGroupInfo = cloudProxyGroupInfo ;
	}

	public Map<String, String> getCloudProxyConf() {
		return cloudProxyGroupInfo;
	}
	
	public String getAction(){
		return action;
	}
}
