/*
 * Holds the configuration handed to one adapter instance: the adapter kind, the resources to
 * monitor, stop or remove, the adapter-instance resource identity, and optional discovery,
 * license, credential, custom, extended and attribute settings. The three resource lists are
 * created lazily on first add, and their getters return an empty list while unset, so readers need
 * no null checks. The adapter-instance identity is kept either as a whole ResourceConfig or as
 * separate id, UUID, key and name fields. Each setter clears the other form, and the getters
 * prefer the ResourceConfig when present. Attribute configs are merged into one accumulated
 * AttributeConfigs rather than replaced.
 */
package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.LicenseUpdateParam;
import com.galvarex.alive.common.adapter3.PartialCollectInterface;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.historical.IHistoricalResultComm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Apart from adapterKindKey, adapterType and, in the three-argument constructor,
 * licenseUpdateParam, every reference field starts null until its setter or adder runs, and
 * hostCollectorID starts at 0.
 */
public class AdapterConfig extends ConfigBase {
	private static final long serialVersionUID = -4365474733329281494L;
    
	private String adapterKindKey;
	private Integer adapterType;
	
	private Collection<ResourceConfig> monitoringResources;
	private Collection<ResourceConfig> stoppedResources;
	private Collection<ResourceConfig> removedResources;
	
	private ResourceConfig adapterInstResource;
	private Integer adapterInstResourceId;
	private UUID adapterInstResourceUuid;
	private ResourceKey adapterInstResourceKey;
	private String adapterInstResourceName;
	
	private DiscoveryResult autoDiscoveryResponse;
	
	private LicenseUpdateParam licenseUpdateParam;
	
	private AdapterExtendedConfig adapterExtendedConfig;

	private AdapterCredentialConfig adapterCredentials;
	
	// adapter custom configs
	private IAdapterCustomConfig adapterCustomConfig;

	private AttributeConfigs attributeConfigs;
	private int hostCollectorID;
	
	/**
	 * These two fields are transient, so Java serialization skips them and a deserialized copy
	 * holds null until they are set again.
	 */
	private transient PartialCollectInterface partialCollectInterface;
	private transient IHistoricalResultComm historicalResultComm;
	
	public AdapterConfig(String adapterKind, Integer adapterInstResId) {
		this.adapterKindKey = adapterKind;
		// The second argument is stored as adapterType; the adapter-instance resource id stays
		// null until one of the setAdapterInstResource methods runs.
		this.adapterType = adapterInstResId;
		
		this.monitoringResources = null;
		this.stoppedResources = null;
		this.removedResources = null;
		this.adapterInstResource = null;
		this.adapterInstResourceId = null;
		this.adapterInstResourceUuid = null;
		this.adapterInstResourceKey = null;
		this.adapterInstResourceName = null;
		this.partialCollectInterface = null;
		this.autoDiscoveryResponse = null;
		this.licenseUpdateParam = null;
	}

	public AdapterConfig(String adapterKind, Integer adapterInstResId, LicenseUpdateParam lParam) {
		// Same as the two-argument constructor, except that the license update parameter is set up
		// front instead of being left null.
		this.licenseUpdateParam = lParam;
		this.adapterKindKey = adapterKind;
		this.adapterType = adapterInstResId;
		
		this.monitoringResources = null;
		this.stoppedResources = null;
		this.removedResources = null;
		this.adapterInstResource = null;
		this.adapterInstResourceId = null;
		this.adapterInstResourceUuid = null;
		this.adapterInstResourceKey = null;
		this.adapterInstResourceName = null;
		this.partialCollectInterface = null;
		this.autoDiscoveryResponse = null;
	}
	
	public void setAdapterKindKey(String adapterKindKey) {
		this.adapterKindKey = adapterKindKey;
	}
	
	public String getAdapterKindKey() {
		return this.adapterKindKey;
	}

	public void setAdapterType(Integer adapterType) {
		this.adapterType = adapterType;
	}
	
	public Integer getAdapterType() {
		return this.adapterType;
	}

	public Collection<ResourceConfig> getMonitoringResources() {
		if (this.monitoringResources != null) {
			return this.monitoringResources;
		}
		// While unset, this returns an immutable empty list, so adding through the result fails;
		// once set, it returns the live list, and additions made through it change this config.
		return Collections.emptyList();
	}

	public Collection<ResourceConfig> getStoppedResources() {
		if (this.stoppedResources != null) {
			return this.stoppedResources;
		}
		return Collections.emptyList();
	}

	public Collection<ResourceConfig> getRemovedResources() {
		if (this.removedResources != null) {
			return this.removedResources;
		}
		return Collections.emptyList();
	}

	/**
	 * Null entries are skipped, while duplicates are kept because the list is a plain ArrayList.
	 */
	public void addMonitoringResource(ResourceConfig resConf) {
		if (resConf != null) {
			if (this.monitoringResources == null) {
				this.monitoringResources = new ArrayList<ResourceConfig>();
			}
			this.monitoringResources.add(resConf);
		}
	}
	
	public void addMonitoringResources(Collection<ResourceConfig> resConfs) {
		// An empty or null input leaves the list untouched, so the field can stay null and the
		// getter keeps returning the empty list.
		if ((resConfs != null) && (!resConfs.isEmpty())) {
			if (this.monitoringResources == null) {
				this.monitoringResources = new ArrayList<ResourceConfig>(resConfs.size());
			}
			this.monitoringResources.addAll(resConfs);
		}
	}

	public void replaceMonitoringResources(Collection<ResourceConfig> resConfs) {
		// A null argument leaves the current list in place, whereas an empty collection replaces
		// it with an empty list; the new list is a copy, so later adds or removes on the argument
		// do not show here.
		if (resConfs != null) {
			this.monitoringResources = new ArrayList<ResourceConfig>(resConfs.size());
			this.monitoringResources.addAll(resConfs);
		}
	}

	public void addStoppedResource(ResourceConfig resConf) {
		if (resConf != null) {
			if (this.stoppedResources == null) {
				this.stoppedResources = new ArrayList<ResourceConfig>();
			}
			this.stoppedResources.add(resConf);
		}
	}

	public void addStoppedResources(Collection<ResourceConfig> resConfs) {
		if ((resConfs != null) && (!resConfs.isEmpty())) {
			if (this.stoppedResources == null) {
				// Presizing to the incoming size fits the first batch exactly, and later batches
				// grow the list as usual.
				this.stoppedResources = new ArrayList<ResourceConfig>(resConfs.size());
			}
			this.stoppedResources.addAll(resConfs);
		}
	}
	
	public void addRemovedResource(ResourceConfig resConf) {
		if (resConf != null) {
			if (this.removedResources == null) {
				this.removedResources = new ArrayList<ResourceConfig>();
			}
			this.removedResources.add(resConf);
		}
	}
	
	public void addRemovedResources(Collection<ResourceConfig> resConfs) {
		if ((resConfs != null) && (!resConfs.isEmpty())) {
			if (this.removedResources == null) {
				this.removedResources = new ArrayList<ResourceConfig>(resConfs.size());
			}
			this.removedResources.addAll(resConfs);
		}
	}

	/**
	 * Switches to the whole-config form; clearing the separate fields means that passing null
	 * makes every identity getter return null rather than stale values.
	 */
	public void setAdapterInstResource(ResourceConfig res) {
		this.adapterInstResource = res;
		this.adapterInstResourceId = null;
		this.adapterInstResourceUuid = null;
		this.adapterInstResourceKey = null;
		this.adapterInstResourceName = null;
	}
	
	public ResourceConfig getAdapterInstResource() {
		return this.adapterInstResource;
	}

	/**
	 * Switches to the separate-field form with only an id and a name, so the UUID and key getters
	 * then return null.
	 */
	public void setAdapterInstResourceId(Integer resId, String resName) {
		this.adapterInstResource = null;
		this.adapterInstResourceId = resId;
		this.adapterInstResourceUuid = null;
		this.adapterInstResourceKey = null;
		this.adapterInstResourceName = resName;
	}
	
	public void setAdapterInstResourceId(Integer resId, UUID resUuid, ResourceKey key) {
		this.adapterInstResource = null;
		this.adapterInstResourceId = resId;
		this.adapterInstResourceUuid = resUuid;
		this.adapterInstResourceKey = key;
		// The key must not be null, because its name is read here to fill the name field.
		this.adapterInstResourceName = key.getResourceName();
	}
	
	public Integer getAdapterInstResourceId() {
		return (this.adapterInstResource != null) ? this.adapterInstResource.getResourceId() : this.adapterInstResourceId;
	}
	
	public UUID getAdapterInstResourceUuid() {
		return (this.adapterInstResource != null) ? this.adapterInstResource.getResourceUuid() : this.adapterInstResourceUuid;
	}
	
	public ResourceKey getAdapterInstResourceKey() {
		return (this.adapterInstResource != null) ? this.adapterInstResource.getResourceKey() : this.adapterInstResourceKey;
	}
	
	public String getAdapterInstResourceName() {
		return (this.adapterInstResource != null) ? this.adapterInstResource.getResourceName() : this.adapterInstResourceName;
	}
	
	public void setPartialCollectInterface(PartialCollectInterface intf) {
		this.partialCollectInterface = intf;
	}
	
	public PartialCollectInterface getPartialCollectInterface() {
		return this.partialCollectInterface;
	}

	public void setHistoricalResultComm(IHistoricalResultComm historicalResultComm) {
		this.historicalResultComm = historicalResultComm;
	}

	public IHistoricalResultComm getHistoricalResultComm() {
		return this.historicalResultComm;
	}
	
	public void setAutoDiscoveryResponse(DiscoveryResult autoDiscoveryResponse) {
		this.autoDiscoveryResponse = autoDiscoveryResponse;
	}
	
	public DiscoveryResult getAutoDiscoveryResponse() {
		return this.autoDiscoveryResponse;
	}

	public void setLicenseUpdateParam(LicenseUpdateParam licenseUpdateParam) {
		this.licenseUpdateParam = licenseUpdateParam;
	}

	public LicenseUpdateParam getLicenseUpdateParam() {
		return this.licenseUpdateParam;
	}

	/**
	 * Sets the credentials that might be required to access an endpoint.
	 * @param credentials - The credential information for the adapter instance.
	 */
	public void setAdapterCredentials(AdapterCredentialConfig credentials) {
		this.adapterCredentials = credentials;		
	}	
	
	/**
	 * Gets the credentials of the adapter instance.
	 */
	public AdapterCredentialConfig getAdapterCredentials() {
		return this.adapterCredentials;
	}

	public void setAdapterCustomConfig(IAdapterCustomConfig adapterCustomConfig) {
		this.adapterCustomConfig = adapterCustomConfig;
		
	}

	public IAdapterCustomConfig getAdapterCustomConfig() {
		return adapterCustomConfig;
		
	}
	
	public AdapterExtendedConfig getAdapterExtendedConfig() {
		return adapterExtendedConfig;
	}

	public void setAdapterExtendedConfig(AdapterExtendedConfig adapterExtendedConfig) {
		this.adapterExtendedConfig = adapterExtendedConfig;
	}

	public int getHostCollectorID() {
		return hostCollectorID;
	}

	public void setHostCollectorID(int hostCollectorID) {
		this.hostCollectorID = hostCollectorID;
	}

	public void addAttributeConfigs(AttributeConfigs attributeConfigs) {
		if (attributeConfigs == null) {
			return;
		}

		// Merge into the existing configs rather than replacing them
		if (this.attributeConfigs == null) {
			// Created lazily, so getAttributeConfigs returns null until the first non-null add.
			this.attributeConfigs = new AttributeConfigs();
		}
		// An incoming entry overwrites a policy key that is already present, and other keys are
		// kept; for example, adding {A, B} and then {B, C} leaves A, the second B, and C.
		this.attributeConfigs.addAttributeConfigs(attributeConfigs);
	}

	public AttributeConfigs getAttributeConfigs() {
		return attributeConfigs;
	}

	/**
	 * Holds certificate-checking options for the adapter instance: a CRL list that stays null
	 * until set, plus OCSP and standard-validation flags that default to false.
	 */
	public static class AdapterExtendedConfig implements Serializable {
		private static final long serialVersionUID = -4365474733329281494L;
		private List<CRLConfig> CRLs;
		private boolean enableOCSP;
		private boolean enableCertificateValidationStandardWay;
		/**
		 * Exposed as a public field with no accessor; it is false unless assigned.
		 */
		public boolean applyOnlyExtendedConfig = false;

		/**
		 * List of certificate revocation list configurations.
		 *
		 * @return List of the current CRL configurations
		 */
		public List<CRLConfig> getCRLs() {
			// Returns the stored list itself, not a copy, so changes made through it affect this
			// config.
			return CRLs;
		}

		/**
		 * Sets the current list of certificate revocation list configuration.
		 *
		 * @param CRLs List of CRL configurations to be set in this instance
		 */
		public void setCRLs(List<CRLConfig> CRLs) {
			// Stores the caller's list reference as given.
			this.CRLs = CRLs;
		}

		/**
		 * Returns true if Online Certificate Status protocol is enabled.
		 *
		 * @return True if OCSP is enabled, false otherwise
		 */
		public boolean enableOCSP() {
			return enableOCSP;
		}

		/**
		 * Enables or disables Online Certificate Status Protocol
		 *
		 * @param enableOCSP If true, OCSP will be enabled, it is disabled otherwise
		 */
		public void setEnableOCSP(boolean enableOCSP) {
			this.enableOCSP = enableOCSP;
		}

		/**
		 * Returns whether certificate validation is performed the standard way.
		 *
		 * @return True if standard validation is enabled, false otherwise
		 */
		public boolean enableCertificateValidationStandardWay() {
			return enableCertificateValidationStandardWay;
		}

		/**
		 * Enable/disable certificate validation standard way
		 *
		 * @param enableCertificateValidationStandardWay
		 *         If true, standard validation will be used
		 */
		public void setEnableCertificateValidationStandardWay(boolean enableCertificateValidationStandardWay) {
			this.enableCertificateValidationStandardWay = enableCertificateValidationStandardWay;
		}
	}
}
