/*
 * Holds the configuration an adapter instance receives: its kind key and type, the resources to
 * monitor, stop and remove, and the adapter instance resource. It also carries credentials, a
 * discovery result, license update parameters, a host collector id and extended certificate
 * settings. The three resource collections start null and are created as ArrayLists on the first
 * non-null add. Until then their getters return an immutable empty list, so callers never see null
 * from them. The adapter instance is identified either by a full ResourceConfig or by an id and
 * name pair, and each of those setters clears the other form. The partial collect handle is
 * transient, so it does not survive serialization.
 */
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
 * This class reflects adapter configuration parameters and the resources an adapter instance works with.
 */
public class AdapterConfig extends ConfigBase {
    
    private static final long serialVersionUID = -4365474733329281494L;

    /**
     * adapterKindKey and adapterType
     **/
    private String adapterKindKey;

    /**
     * This is boxed, so it may be null; both constructors store it as given.
     */
    private Integer adapterType;

    /**
     * adapter monitoring resources
     **/
    private Collection<ResourceConfig> monitoringResources;

    /**
     * stopped resources
     **/
    private Collection<ResourceConfig> stoppedResources;

    /**
     * removed resources
     **/
    private Collection<ResourceConfig> removedResources;

    /**
     * adapter instance resource
     **/
    private ResourceConfig adapterInstResource;

    /**
     * Read only when adapterInstResource is null, as the id getter below shows.
     */
    private Integer adapterInstResourceId;

    private String adapterInstResourceName;
    
    private DiscoveryResult autoDiscoveryResponse;

    private LicenseUpdateParam licenseUpdateParam;

    private AdapterExtendedConfig adapterExtendedConfig;

    /**
     * This is a primitive, so it is zero until setHostCollectorID is called; neither constructor
     * sets it.
     */
    private int hostCollectorID;

    /**
     * partial collect operations
     **/
    private transient PartialCollectInterface partialCollectInterface;
    
    /* Adapter Credentials **/
    private AdapterCredentialConfig adapterCredentials;
    
	
    /**
     * Leaves every resource collection and the instance details empty, to be filled through the
     * add and set methods. The credentials, extended config and host collector id also stay at
     * their defaults.
     */
    public AdapterConfig(String adapterKindKey, Integer adapterType) {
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
        this.licenseUpdateParam = null;
    }

    /**
     * Works like the two-argument form but also sets the license update parameters at
     * construction.
     */
    public AdapterConfig(String adapterKindKey, Integer adapterType, LicenseUpdateParam licenseUpdateParam) {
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

	public void setAdapterKindKey(String adapterKindKey) {
		this.adapterKindKey = adapterKindKey;
	}

	public String getAdapterKindKey() {
		return adapterKindKey;
	}

	public void setAdapterType(Integer adapterType) {
		this.adapterType = adapterType;
	}

	public Integer getAdapterType() {
		return adapterType;
	}

    public Collection<ResourceConfig> getMonitoringResources() {
        if (monitoringResources != null) {
            return monitoringResources;
        } else {
            // Returns an immutable empty list, so calling add on it throws
            // UnsupportedOperationException; use addMonitoringResource to add entries instead.
            return Collections.<ResourceConfig> emptyList();
        }
    }

    public Collection<ResourceConfig> getStoppedResources() {
        if (stoppedResources != null) {
            return stoppedResources;
        } else {
            return Collections.<ResourceConfig> emptyList();
        }
    }

    public Collection<ResourceConfig> getRemovedResources() {
        if (removedResources != null) {
            return removedResources;
        } else {
            return Collections.<ResourceConfig> emptyList();
        }
    }

    /**
     * Ignores a null argument; otherwise creates the list on first use and appends to it.
     * Duplicates are kept, because this is a plain list.
     */
    public void addMonitoringResource(ResourceConfig resConf) {
        if (resConf != null) {
            if (this.monitoringResources == null) {
                this.monitoringResources = new ArrayList<ResourceConfig>();
            }
            this.monitoringResources.add(resConf);
        }
    }

    /**
     * Ignores a null collection; otherwise copies its elements in, including any null elements. A
     * list created here is sized to the first batch, so three items give an initial capacity of 3,
     * and it grows as needed.
     */
    public void addMonitoringResources(Collection<ResourceConfig> resConfs) {
        if (resConfs != null) {
            if (this.monitoringResources == null) {
                this.monitoringResources = new ArrayList<ResourceConfig>(resConfs.size());
            }
            this.monitoringResources.addAll(resConfs);
        }
    }

    /**
     * Follows the same null-skip and create-on-first-use rules as addMonitoringResource.
     */
    public void addStoppedResource(ResourceConfig resConf) {
        if (resConf != null) {
            if (this.stoppedResources == null) {
                this.stoppedResources = new ArrayList<ResourceConfig>();
            }
            this.stoppedResources.add(resConf);
        }
    }

    /**
     * Follows the same rules as addMonitoringResources, applied to the stopped collection.
     */
    public void addStoppedResources(Collection<ResourceConfig> resConfs) {
        if (resConfs != null) {
            if (this.stoppedResources == null) {
                this.stoppedResources = new ArrayList<ResourceConfig>(resConfs.size());
            }
            this.stoppedResources.addAll(resConfs);
        }
    }

    /**
     * Follows the same null-skip and create-on-first-use rules as addMonitoringResource.
     */
    public void addRemovedResource(ResourceConfig resConf) {
        if (resConf != null) {
            if (this.removedResources == null) {
                this.removedResources = new ArrayList<ResourceConfig>();
            }
            this.removedResources.add(resConf);
        }
    }

    /**
     * Follows the same rules as addMonitoringResources, applied to the removed collection.
     */
    public void addRemovedResources(Collection<ResourceConfig> resConfs) {
        if (resConfs != null) {
            if (this.removedResources == null) {
                this.removedResources = new ArrayList<ResourceConfig>(resConfs.size());
            }
            this.removedResources.addAll(resConfs);
        }
    }

    /**
     * Clears any id and name given earlier, so both getters below take their values from this
     * resource.
     */
    public void setAdapterInstResource(ResourceConfig resConf) {
        this.adapterInstResource = resConf;
        this.adapterInstResourceId = null;
        this.adapterInstResourceName = null;
    }

    public ResourceConfig getAdapterInstResource() {
        return this.adapterInstResource;
    }

    /**
     * Clears the full resource, so the id and name getters fall back to these two values.
     */
    public void setAdapterInstResourceId(Integer resId, String name) {
        this.adapterInstResource = null;
        this.adapterInstResourceId = resId;
        this.adapterInstResourceName = name;
    }

    /**
     * Reads the id from the full resource when one is set. Otherwise it returns the stored id,
     * which is null if neither setter was called. For example, after setAdapterInstResourceId(7,
     * "x") this returns 7.
     */
    public Integer getAdapterInstResourceId() {
        return this.adapterInstResource != null ? this.adapterInstResource.getResourceId()
                : this.adapterInstResourceId;
    }

    /**
     * Uses the same precedence as the id getter.
     */
    public String getAdapterInstResourceName() {
        return this.adapterInstResource != null ? this.adapterInstResource.getResourceName()
                : this.adapterInstResourceName;
    }

    /**
     * The field is transient, so after deserialization the getter returns null until this setter
     * is called again.
     */
    public void setPartialCollectInterface(PartialCollectInterface partialCollectInterface) {
        this.partialCollectInterface = partialCollectInterface;
    }

    public PartialCollectInterface getPartialCollectInterface() {
        return this.partialCollectInterface;
    }

    /**
     * Set the response object from the auto discovery call.
     *
     * @param autoDiscoveryResponse the response object.
     */
    public void setAutoDiscoveryResponse(DiscoveryResult autoDiscoveryResponse) {
        this.autoDiscoveryResponse = autoDiscoveryResponse;
    }

    /**
     * Return the response object from the auto discovery.
     *
     * @return the autoDiscoveryResponse
     */
    public DiscoveryResult getAutoDiscoveryResponse() {
        return autoDiscoveryResponse;
    }

    /**
     * Set the parameters for the license update.
     *
     * @param licenseUpdateParam the license update parameters
     */
    public void setLicenseUpdateParam(LicenseUpdateParam licenseUpdateParam) {
        this.licenseUpdateParam = licenseUpdateParam;
    }

    /**
     * Return the parameters for the license update.
     *
     * @return The parameters.
     */
    public LicenseUpdateParam getLicenseUpdateParam() {
        return this.licenseUpdateParam;
    }


    public void setAdapterCredentials(AdapterCredentialConfig adapterCredentials) {
        this.adapterCredentials = adapterCredentials;
    }
    
    public AdapterCredentialConfig getAdapterCredentials() {
        return this.adapterCredentials;
    }

    public AdapterExtendedConfig getAdapterExtendedConfig() {
        return this.adapterExtendedConfig;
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

    /**
     * Holds extra certificate settings: a list of CRLConfig entries and two boolean switches, both
     * false until set. It uses the same serialVersionUID value as the outer class.
     */
    public static class AdapterExtendedConfig implements Serializable {
        private static final long serialVersionUID = -4365474733329281494L;

        /**
         * Null until setCRLs is called; the list is stored as passed.
         */
        private List<CRLConfig> CRLs;

        private boolean enableOCSP;

        private boolean enableCertificateValidationStandardWay;

        /**
         * This field is public and is written directly, since it has no accessor; it defaults to
         * false.
         */
        public boolean applyOnlyExtendedConfig = false;

        public List<CRLConfig> getCRLs() {
            return this.CRLs;
        }

        public void setCRLs(List<CRLConfig> CRLs) {
            this.CRLs = CRLs;
        }

        /**
         * Despite its command-like name, this is the getter for the OCSP switch.
         */
        public boolean enableOCSP() {
            return this.enableOCSP;
        }

        public void setEnableOCSP(boolean enableOCSP) {
            this.enableOCSP = enableOCSP;
        }

        public boolean enableCertificateValidationStandardWay() {
            return enableCertificateValidationStandardWay;
        }

        public void setEnableCertificateValidationStandardWay(boolean enableCertificateValidationStandardWay) {
            this.enableCertificateValidationStandardWay = enableCertificateValidationStandardWay;
        }
    }
}
