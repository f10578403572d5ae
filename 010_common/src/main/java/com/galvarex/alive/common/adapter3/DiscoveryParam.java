package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * DiscoveryParam class to hold the parameters of the adapter instance discovery
 */

public class DiscoveryParam implements Serializable {
	private static final long serialVersionUID = -3613653415773653078L;

	/**
	 * Fixed at construction. Type and regexp stay null until their setters are called.
	 */
	private final ResourceConfig adapterInstResource;
	private Map<String, String> params;
	private String type;
	private String regexp;
	
	public DiscoveryParam(ResourceConfig adapterInstResource) {
		this.adapterInstResource = adapterInstResource;
		// Keys are case-insensitive, so "Host" and "host" name one entry. setParams replaces this
		// map with the caller's, which keeps that behaviour only if the caller's map has it too.
		params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		type = null;
		regexp = null; 
	}
	
	/**
	 * Returns the ResourceConfig referring to the AdapterInstance resource
	 * @return Adapter instance resource configuration
	 */
	public ResourceConfig getAdapterInstResource() {
		return adapterInstResource;
	}
	
	/**
	 * Sets the regular expression
	 * @param regexp
	 */
	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}
	
	/**
	 * Returns the Regular expression
	 * @return Regular expression
	 */
	public String getRegexp() {
		return regexp;
	}
	
	/**
	 * Sets the discovery type
	 * @param type
	 */
	public void setDiscoveryType(String type) {
		this.type = type;		
	}
	
	/**
	 * Returns the discovery type
	 * @return Discovery type
	 */
	public String getDiscoveryType() {
		return type;
	}
	
	/**
	 * Sets the parameters
	 * @param params
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	/**
	 * Returns the parameters for adapter instance discovery
	 * @return Discovery parameters
	 */
	public Map<String, String> getParams() {
		return params;
	}
}
