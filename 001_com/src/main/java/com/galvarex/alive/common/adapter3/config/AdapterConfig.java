package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.LicenseUpdateParam;
import com.galvarex.alive.common.adapter3.PartialCollectInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class holds resource records to be processed by the adapter 
 */
public class AdapterConfig extends ConfigBase {
    /**
     * Keep fixed so serialized configs stay readable. The nested AdapterExtendedConfig uses the
     * same number, which is allowed because each class has its own.
     */
    private static final long serialVersionUID = -4365474733329281494L;
    private String adapterKindKey;
    private Integer adapterType;
    /**
     * The three resource collections stay null until the first add; the getters return an empty
     * list in that case.
     */
    private Collection<ResourceConfig> monitoringResources;
    private Collection<ResourceConfig> stoppedResources;
    private Collection<ResourceConfig> removedResources;
    private ResourceConfig adapterInstResource;
    private Integer adapterInstResourceId;
    private String adapterInstResourceName;
    private DiscoveryResult autoDiscoveryResponse;
    private LicenseUpdateParam licenseUpdateParam;
    private AdapterExtendedConfig adapterExtendedConfig;
    
    /**
    * Partial collection interface supplied to the adapter; not serialized.
    */
    private transient PartialCollectInterface partialCollectInterface;
   /**
    * Credentials are not transient and travel with the config when it is serialized.
    */
   private AdapterCredentialConfig adapterCredentials;
    
    
    /**
    * @param adapterKindKey adapter kind key
    * @param adapterType Integer representing adapter type ID
    */
    public AdapterConfig(String adapterKindKey, Integer adapterType) {
    	// Only the kind key and type are taken. Credentials, license and extended config stay null
    	// until set.
    	this.adapterKindKey = adapterKindKey;
    	this.adapterType = adapterType;
    	this.monitoringResources = null;
    	this.stoppedResources = null;
    	this.removedResources = null;
    	this.adapterInstResource = null;
    	this.adapterInstResourceId = null;
    	this.adapterInstResourceName = null;
	    // The field is transient, so it is also null after deserialization, where no constructor
	    // here runs. It must be set again.
	    this.partialCollectInterface = null;
    	this.autoDiscoveryResponse = null;
    	this.licenseUpdateParam = null;
    }
    
    /**
    * @param adapterKindKey adapter kind key
    * @param adapterType Integer representing adapter type ID
    * @param licenseUpdateParam license update parameter
    */
    public AdapterConfig(String adapterKindKey, Integer adapterType, LicenseUpdateParam licenseUpdateParam) {
      	// Same as the two-argument constructor, except that the license parameter is kept.
      	this.licenseUpdateParam = licenseUpdateParam;
       	this.adapterKindKey = adapterKindKey;
    	this.adapterType = adapterType;
    	this.monitoringResources = null;
    	this.stoppedResources = null;
    	this.removedResources = null;
    	this.adapterInstResource = null;
    	this.adapterInstResourceId = null;
    	this.adapterInstResourceName = null;
	    this.partialCollectInterface = null;
    	this.autoDiscoveryResponse = null;
    }
    
    
    /**
    * @param adapterKindKey New value to be set
    */
    public void setAdapterKindKey(String adapterKindKey) {
    	this.adapterKindKey = adapterKindKey;
    }
    
    /**
    * @return String adapter kind key 
    */
    public String getAdapterKindKey() {
    	return adapterKindKey;
    }
    
    /**
    * @param adapterType New value to be set
    */
   public void setAdapterType(Integer adapterType) {
    	this.adapterType = adapterType;
    }
    
    /**
    * @return Integer representing adapter type ID
    */
    public Integer getAdapterType() {
    	return adapterType;
    }

    /**
    * @return Monitoring resource list, or an unmodifiable empty list if none were added.
    */
    public Collection<ResourceConfig> getMonitoringResources() {
    	// A non-null list is returned live, so callers may add to it. Before the first add, the
    	// returned empty list is unmodifiable and add throws UnsupportedOperationException.
    	if (monitoringResources != null) {
    		return monitoringResources;
    	} 
    	
    	return Collections.emptyList();
    }
    
    /**
    * @return Stopped resource list, or an unmodifiable empty list if none were added.
    */
    public Collection<ResourceConfig> getStoppedResources() {
    	if (stoppedResources != null) {
    		return stoppedResources;
    	}
  
    	return Collections.emptyList();
    }
    
    /**
    * @return Removed resource list, or an unmodifiable empty list if none were added.
    */
    public Collection<ResourceConfig> getRemovedResources() {
    	if (removedResources != null) {
    		return removedResources;
    	} 
    	
    	return Collections.emptyList();
    }
    
    /**
    * @param resConf Resource configuration object added to monitoring resources collection.
    * Ignored if it is null.
    */
    public void addMonitoringResource(ResourceConfig resConf) {
    	// There is no duplicate check: adding the same config twice lists it twice.
    	if (resConf != null) {
    		if (monitoringResources == null) {
    			monitoringResources = new ArrayList<ResourceConfig>(); 
    		}
    		monitoringResources.add(resConf);
    	}
    }
    
    /**
    * @param resConfs Resource configuration objects added to monitoring resources collection.
    * Ignored if it is null.
    */
    public void addMonitoringResources(Collection<ResourceConfig> resConfs) {
    	// Only a null collection is ignored; null elements inside it are added as they are.
    	if (resConfs != null) {
    		if (monitoringResources == null) {
    			// The list is sized to the first batch; later batches still grow it as usual.
    			monitoringResources = new ArrayList<ResourceConfig>(resConfs.size()); 
    		}
    		monitoringResources.addAll(resConfs);
    	}
    }

    /**
    * @param resConf Resource configuration object added to stopped resources collection.
    * Ignored if it is null.
    */
    public void addStoppedResource(ResourceConfig resConf) {
    	if (resConf != null) {
    		if (stoppedResources == null) {
    			stoppedResources = new ArrayList<ResourceConfig>(); 
    		}
    		stoppedResources.add(resConf);
    	}
    }
    
    /**
    * @param resConfs Resource configuration objects added to stopped resources collection.
    * Ignored if it is null.
    */
    public void addStoppedResources(Collection<ResourceConfig> resConfs) {
    	if (resConfs != null) {
    		if (stoppedResources == null) {
    			stoppedResources = new ArrayList<ResourceConfig>(resConfs.size()); 
    		}
    		stoppedResources.addAll(resConfs);
    	}
    }
    
    /**
    * @param resConf Resource configuration object added to removed resources collection.
    * Ignored if it is null.
    */
    public void addRemovedResource(ResourceConfig resConf) {
    	if (resConf != null) {
    		if (removedResources == null) {
    			removedResources = new ArrayList<ResourceConfig>(); 
    		}
    		removedResources.add(resConf);
    	}
    }
    
    /**
    * @param resConfs Resource configuration objects added to removed resources collection.
    * Ignored if it is null.
    */
    public void addRemovedResources(Collection<ResourceConfig> resConfs) {
    	if (resConfs != null) {
    		if (removedResources == null) {
    			removedResources = new ArrayList<ResourceConfig>(resConfs.size()); 
    		}
    		removedResources.addAll(resConfs);
    	}
    }
    
    /**
    * Sets the adapter's own resource configuration and clears any id and name set separately.
    * @param resConf Object containing resource configuration 
    * for adapter's own resource.
    */
    public void setAdapterInstResource(ResourceConfig resConf) {
    	// The config and the separate id and name exclude each other: setting one clears the
    	// other.
    	this.adapterInstResource = resConf;
    	this.adapterInstResourceId = null;
    	this.adapterInstResourceName = null;
    }
    
    
    /** 
    * @return ResourceConfig representing adapter's own resource.
    */
    public ResourceConfig getAdapterInstResource() {
    	return adapterInstResource;
    }
    
    /**
    * Sets the adapter's resource id and the name, clearing the resource configuration.
    * @param resId adapter's own resource ID
    * @param name adapter's own resource name
    */
    public void setAdapterInstResourceId(Integer resId, String name) {
    	// Clears the config so the getters fall back to the given id and name.
    	this.adapterInstResource = null;
    	this.adapterInstResourceId = resId;
    	this.adapterInstResourceName = name;
    }
    /**
    * @return Adapter's own resource ID.
    */
    public Integer getAdapterInstResourceId() {
    	// The config wins when present. After setAdapterInstResourceId(7, "a") this returns 7, but
    	// after a later setAdapterInstResource it returns that config's id.
    	return adapterInstResource != null ? adapterInstResource.getResourceId() : adapterInstResourceId;
    }
    
    /**
    * @return Adapter's own resource name.
    */
    public String getAdapterInstResourceName() {
    	return adapterInstResource != null ? adapterInstResource.getResourceName() : adapterInstResourceName;
    }
    
 			   
    /**
    * Sets the partial collection interface that adapter can use.
    * @param partialCollectInterface Implementation of PartialCollectInterface 
    */
    public void setPartialCollectInterface(PartialCollectInterface partialCollectInterface) {
    	this.partialCollectInterface = partialCollectInterface;
    }
    
    
    /** 
    * @return Transient field that may contain a PartialCollectInterface implementation
    */
    public PartialCollectInterface getPartialCollectInterface() {
    	return partialCollectInterface;
    }
    
    /**
    * <p>Sets the auto discovery data.</p>
    * @param autoDiscoveryResponse Contains auto discovery data
    */
    public void setAutoDiscoveryResponse(DiscoveryResult autoDiscoveryResponse){
    	this.autoDiscoveryResponse = autoDiscoveryResponse;
    }
    
    /**
    * @return DiscoveryResult that contains auto discovery data
    */
    public DiscoveryResult getAutoDiscoveryResponse(){
    	return autoDiscoveryResponse;
    }

    /**
     * Sets the license object
     * @param licenseUpdateParam license update parameter.
     */
    public void setLicenseUpdateParam(final LicenseUpdateParam licenseUpdateParam) {
        this.licenseUpdateParam = licenseUpdateParam;
    }

    /**
     * Gets the license update param.  
     * @return {@linkplain LicenseUpdateParam licenseUpdateParam}
     */
    public LicenseUpdateParam getLicenseUpdateParam() {
        return licenseUpdateParam;
    }

	/**
	 * Sets the adapter credentials.
	 * @param adapterCredentials the adapter credentials
	 */
	public void setAdapterCredentials(final AdapterCredentialConfig adapterCredentials) {
		this.adapterCredentials = adapterCredentials;
	}
	
	/**
	 * Returns the adapter credentials.
	 * @return the adapter credentials
	 */
	public AdapterCredentialConfig getAdapterCredentials() {
		return adapterCredentials;
	}

	/*
     * Adapter extended configuration.
     * @return AdapterExtendedConfig  adapter extended config.
     */
    public AdapterExtendedConfig getAdapterExtendedConfig() {
        return adapterExtendedConfig;
    }
    
    /*
     * Set Adapter extended config.
     * @param adapterExtendedConfig  adapter extended config.
     */
    public void setAdapterExtendedConfig(AdapterExtendedConfig adapterExtendedConfig) {
        this.adapterExtendedConfig = adapterExtendedConfig;
    }
    
    /**
     * Serialized with the enclosing config, so the CRL list must hold serializable elements for
     * that to succeed.
     */
    public static class AdapterExtendedConfig implements Serializable {
    	
        /** serialVersionUID=-4365474733329281494. */
        private static final long serialVersionUID = -4365474733329281494L;

        /**
         * Null until set. Unlike the resource getters, getCRLs returns null rather than an empty
         * list.
         */
        private List<CRLConfig> CRLs;
        private boolean enableOCSP;
        private boolean enableCertificateValidationStandardWay;
        /**
         * Public, so it can be changed directly without a setter; false unless changed.
         */
        public boolean applyOnlyExtendedConfig = false;
        
        /**
         *@return extended config attribute CRLs/CRL-LDAP.
         * */
        public List<CRLConfig> getCRLs() {
            return CRLs;
        }

        /**
         *@param CRLs the CRL/CRL-LDAP attribute of 'Extended configuration".
         * */
        public void setCRLs(List<CRLConfig> CRLs) {
            // Keeps the caller's list rather than a copy.
            this.CRLs = CRLs;
        }
        
        /**
         *@return if OCSP is enabled or disabled.
         * */
        public boolean enableOCSP() {
            // Despite its name, this only reads the flag.
            return enableOCSP;
        }

        /**
         *@param enableOCSP the OCSP flag attribute of 'Extended configuration".
         * **/
        public void setEnableOCSP(boolean enableOCSP) {
            this.enableOCSP = enableOCSP;
        }
        
        /**
         *@return if enableCertificateValidationStandardWay = false/true.
         * */

        public boolean enableCertificateValidationStandardWay() {
            return enableCertificateValidationStandardWay;
        }

        /**
         *@param enableCertificateValidationStandardWay whether standard certificate validation is enabled.
         * */
        public void setEnableCertificateValidationStandardWay(
                boolean enableCertificateValidationStandardWay) {
            this.enableCertificateValidationStandardWay = enableCertificateValidationStandardWay;
        }
    }
}
