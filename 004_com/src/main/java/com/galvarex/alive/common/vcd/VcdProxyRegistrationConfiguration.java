/*
 * Serializable configuration holding a list of external endpoints, each an ExternalEndpoint value
 * with name, root URL, version, vendor, enabled flag, API filters and URL scope.
 * VcdRegistrationRequest carries one alongside the plugin bytes, and values are set only through
 * constructors and read through getters.
 */
package com.galvarex.alive.common.vcd;

import java.io.Serializable;
import java.util.List;

public class VcdProxyRegistrationConfiguration implements Serializable {

	private static final long serialVersionUID = 3241848775176892073L;

	private List<ExternalEndpoint> externalEndpoints;

	/**
	 * Leaves externalEndpoints null, so getExternalEndpoints returns null rather than an empty
	 * list.
	 */
	public VcdProxyRegistrationConfiguration() {
	}

	public VcdProxyRegistrationConfiguration(List<ExternalEndpoint> externalEndpoints) {
		super();
		this.externalEndpoints = externalEndpoints;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this configuration.
	 */
	public List<ExternalEndpoint> getExternalEndpoints() {
		return externalEndpoints;
	}

	static public class ExternalEndpoint implements Serializable {

		private static final long serialVersionUID = 7097088660380623524L;

		private String name;
		private String description;
		private String rootUrl;
		private String version;
		private String vendor;
		private boolean enabled;
		private List<String> apiFilters;
		private String urlScope;

		/**
		 * All fields stay null and enabled stays false.
		 */
		public ExternalEndpoint() {
		}

		public ExternalEndpoint(String name, String description, String rootUrl, String version,
				String vendor, boolean enabled, List<String> apiFilters, String urlScope) {
			this.name = name;
			this.description = description;
			this.rootUrl = rootUrl;
			this.version = version;
			this.vendor = vendor;
			this.enabled = enabled;
			this.apiFilters = apiFilters;
			this.urlScope = urlScope;
		}

		public String getName() {
			return name;
		}

		public String getRootUrl() {
			return rootUrl;
		}

		public String getDescription() {
			return description;
		}

		public String getVersion() {
			return version;
		}

		public String getVendor() {
			return vendor;
		}

		public boolean isEnabled() {
			return this.enabled;
		}

		public List<String> getApiFilters() {
			return apiFilters;
		}

		public String getUrlScope() {
			return urlScope;
		}
	}
}
