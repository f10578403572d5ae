/*
 * Holds the run-time inputs handed to an action: correlation id, method instance, adapter
 * configuration and two flags. getCredential walks from the adapter configuration to its
 * adapter-instance resource to reach a credential. getResourceUuidStringList walks the method
 * instance's parameter groups to collect resource UUIDs. Both tolerate missing links, returning
 * null or an empty list instead of failing.
 */
package com.galvarex.alive.common.adapter3.action;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CredentialConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the parameters that will be given at run time to the action.   
 */
public class ActionParam implements Serializable {

	private static final long serialVersionUID = 648029194882469550L;

	private final MethodInstance methodInstance;
	private final  String correlationId;
	/**
	 * The only field that can change after construction, through setSynchronous.
	 */
	private boolean synchronous;
	private AdapterConfig adapterConfig;
	private boolean reuseCollectingAdapterInstanceForActionRun;

	public ActionParam(String correlationId, MethodInstance methodInstance, boolean synchronous, AdapterConfig adapterConfig, boolean reuseCollectingAdapterInstanceForActionRun) {
		this.methodInstance = methodInstance;
		this.correlationId = correlationId;
		this.synchronous = synchronous;		
		this.adapterConfig = adapterConfig;
		this.reuseCollectingAdapterInstanceForActionRun = reuseCollectingAdapterInstanceForActionRun;
	}
	
	/**
	 * Returns null when the adapter config or its adapter-instance resource is null; otherwise
	 * returns whatever credential the resource holds, which may itself be null.
	 */
	public CredentialConfig getCredential() {
		CredentialConfig credential = null;
		if (adapterConfig != null && adapterConfig.getAdapterInstResource() != null) {
			credential = adapterConfig.getAdapterInstResource().getResourceCredential();
		}
		
		return credential;
	}

	public MethodInstance getMethodInstance() {
		return methodInstance;
	}
	
	public String getCorrelationId() {
		return correlationId;
	}

	public boolean isSynchronous() {
		return synchronous;
	}
	
	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}
	
	public AdapterConfig getAdapterConfig() {
		return adapterConfig;
	}
	
	/**
	 * Builds a fresh list on each call, in parameter-group order, skipping groups whose UUID is
	 * null. For example, groups with UUIDs a, null, b give ["a", "b"]. A null method instance or
	 * group list gives an empty list.
	 */
	public List<String> getResourceUuidStringList() {
		List<String> result = new ArrayList<String>();
		if (methodInstance != null) {
			List<ResourceParameterGroup> parameterGroups = methodInstance.getResourceParameterGroups();
			if (parameterGroups != null) {
				for (ResourceParameterGroup parameterGroup : parameterGroups) {
					if (parameterGroup.getResourceUuid() != null) {
						result.add(parameterGroup.getResourceUuid().toString());
					}
				}
			}	
		}
		
		return result;
	}
	
	public boolean isReuseCollectingAdapterInstanceForActionRun() {
		return reuseCollectingAdapterInstanceForActionRun;
	}
	
	@Override
	public String toString() {
		// Leaves out the reuse flag.
		return "ActionParam [methodInstance=" + methodInstance + ", correlationId=" + correlationId + ", synchronous=" + synchronous
			+ "adapterConfig = " + adapterConfig + "]";
	}
}
