package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.CommonConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Configuration of a single resource, identified by its resource key.
 */
public class ResourceConfig extends ConfigBase implements Comparable<ResourceConfig> {

    /** Default serial version UID. */
    private static final long serialVersionUID = 7060329126987862307L;

    /** Resource key grouping name, resource name, adapter kind and resource kind */
    private final ResourceKey resourceKey;

    /** Resource id for resource. */
    private Integer resourceId;

    /**
     * Set only by the constructor or setResourceIdUuid. Once non-null, setResourceIdUuid refuses a
     * different value.
     */
    private UUID resourceUuid;

    /**
     * Defaults to false until setToBeMonitored is called.
     */
    private boolean toBeMonitored;

    /** Additional information for the resource. */
    private String information;

    /** Interval in seconds to collect from resource. */
    private Integer interval;

    /** Adapter configuration name associated with this resource. */
    private String adapterConfigurationName;

    /** Transient adapter kind and resource kind key to use for policies.  Computed lazily. */
    private transient String policyResourceKindKey;

    /**
     * The main constructor sets this to null. The deprecated constructors that take it assign it
     * afterwards.
     */
    @Deprecated
    /** Metric information for resource */
    private MetricInfo metricInfo;

    /** Properties data for the resource */
    private Map<MetricKey, MetricData> propertyData;

    /** Early Warning alert enabled */
    private Boolean earlyWarningAlertEnabled;

    /** Dynamic threshold enabled */
    private Boolean dtEnabled;

    /** Credential configuration for this resource */
    private CredentialConfig credential;

    /** Certificate configurations for this resource */
    private List<CertificateConfig> trustedCertificates;

    /**
     * Null until set or added to. getResourceAttributes returns an empty, unmodifiable list
     * instead of null.
     */
    @Deprecated
    /** Mapping of attribute policy configuration for this resource*/
    private List<ResourceAttributeConfig> resourceAttributes;

    /**
     * Null until set or added to. getResourceGroups returns an empty, unmodifiable set instead of
     * null.
     */
    @Deprecated
    /** Mapping of resource groups for this resource */
    private Set<ResourceGroupConfig> resourceGroups;

    /**
     * Null means no value has been set.
     */
    private Long maintainUntil = null;
    /** resource {@link CommonConstants.ResourceStateEnum} */
    private CommonConstants.ResourceStateEnum state = null;

    private String configurationProperties = null;

    /** Credential UUID reference. */
    private UUID credentialUuid;

    /** Trusted certificate id references. */
    private List<String> trustedCertificateIds;

    /**
     * Also reset to false by the main constructor, so every constructor starts with creation
     * enabled.
     */
    private boolean disableResourceCreation = false;

    @Deprecated
    /**
     * Construct a new resource configuration object with a new resources key and nulls for the other parameters.
     */
    public ResourceConfig() {
        this(new ResourceKey(), null, null);
    }

    @Deprecated
    /**
     * Construct a new resource configuration object with an integer resource id and a null metric info.
     *
     * @param resourceId Resource id associated with the resource configuration
     */
    public ResourceConfig(Integer resourceId) {
        // The null key is replaced with a new ResourceKey by the main constructor.
        this(null, resourceId, null);
    }

    /** Construct a new resource configuration object with a resource key and nulls for the other parameters.
     * @param resourceKey Resource key associated with the resource
     */
    public ResourceConfig(ResourceKey resourceKey) {
        this(resourceKey, null, null);
    }

    @Deprecated
    /**
     * Construct a new resource configuration object with an integer resource id and metric info value.
     *
     * @param resourceId Resource id associated with the resource
     * @param metricInfo Metric information associated with the resource
     */
    public ResourceConfig(Integer resourceId, MetricInfo metricInfo) {
        this(null, resourceId, null);
        // Must come after this(...), because the delegated constructor sets metricInfo to null.
        this.metricInfo = metricInfo;
    }

    @Deprecated
    /**
     * Construct a new resource configuration object with an integer resource id and a resource key.
     *
     * @param metricInfo Metric information associated with the resource
     * @param resourceId Resource id associated with the resource
     * @param resourceKey Resource key associated with the resource
     */
    public ResourceConfig(Integer resourceId, MetricInfo metricInfo, ResourceKey resourceKey) {
        this(resourceKey, resourceId, null);
        // Must come after this(...), because the delegated constructor sets metricInfo to null.
        this.metricInfo = metricInfo;
    }

    /**
     * Construct a new resource configuration object with an integer resource id and a resource key.
     *
     * @param resourceKey Resource key associated with the resource
     * @param resourceId Resource id associated with the resource
     * @param resourceUuid - Resource UUID associated with the resource
     */
    public ResourceConfig(ResourceKey resourceKey, Integer resourceId, UUID resourceUuid) {
        this.resourceAttributes = null;
        this.resourceGroups = null;
        this.resourceId = resourceId;
        this.resourceUuid = resourceUuid;
        this.metricInfo = null;
        // resourceKey is never null, so the delegating getters, equals, hashCode and toString need
        // no null check.
        this.resourceKey = resourceKey != null ? resourceKey : new ResourceKey();
        this.disableResourceCreation = false;
    }

    /* methods for ResourceKey operations */

    /**
     * Get the resource key.
     *
     * @return the resourceKey
     */
    public ResourceKey getResourceKey() {
        // Returns the field itself, so changes made through it affect this config and its
        // equality.
        return resourceKey;
    }

    /**
     * Gets the resource name.
     *
     * @return the resource name
     */
    public String getResourceName() {
        return resourceKey.getResourceName();
    }

    /**
     * Sets the resource name.
     *
     * @param name the resource name to set
     */
    public void setResourceName(String name) {
        // Changes the ResourceKey that equals, hashCode and compareTo rely on. Doing this while
        // the config is a hashed or sorted collection member can break lookups.
        resourceKey.setResourceName(name);
    }

    /**
     * Gets the resource kind.
     *
     * @return the resource kind
     */
    public String getResourceKind() {
        return resourceKey.getResourceKind();
    }

    /**
     * Sets the resource kind.
     *
     * @param resourceKind the resource kind to set
     */
    public void setResourceKind(String resourceKind) {
        resourceKey.setResourceKind(resourceKind);
    }

    /**
     * Gets the adapter kind.
     *
     * @return the adapter kind
     */
    public String getAdapterKind() {
        return resourceKey.getAdapterKind();
    }

    /**
     * Sets the adapter kind.
     *
     * @param adapterKind the adapter kind to set
     */
    public void setAdapterKind(String adapterKind) {
        resourceKey.setAdapterKind(adapterKind);
    }

    /**
     * Get the resource identifiers.
     *
     * @return the resourceIdentifiers
     */
    public List<ResourceIdentifierConfig> getResourceIdentifiers() {
        return resourceKey.getIdentifiers();
    }

    /**
     * Adds the given resource identifier to this resource.
     *
     * @param resIdent A resource identifier
     * @return <code>true</code> if the resource identifier was added, <code>false</code> otherwise
     */
    public boolean addResourceIdentifier(ResourceIdentifierConfig resIdent) {
        // Changes the ResourceKey that equality and ordering rely on.
        return resourceKey.addIdentifier(resIdent);
    }

    /**
     * Set the metric info for this resource.
     *
     * @param metricInfo Metric information for this resource
     * @deprecated use {@link #setPropertyData(java.util.Map)} instead
     */
    @Deprecated
    public void setMetricInfo(MetricInfo metricInfo) {
        this.metricInfo = metricInfo;
    }

    /**
     * Get the metric info for this resource.
     *
     * @return the metric information
     * @deprecated use {@link #getPropertyData()} instead
     */
    @Deprecated
    public MetricInfo getMetricInfo() {
        return metricInfo;
    }

    /**
     * Get the properties data associated with this resource.
     *
     * @return the properties data
     */
    public Map<MetricKey, MetricData> getPropertyData() {
        // Returns the stored map itself, or null if it was never set.
        return this.propertyData;
    }

    /**
     * Sets the properties data for this resource.
     *
     * @param propertyData properties data associated with this resource
     */
    public void setPropertyData(Map<MetricKey, MetricData> propertyData) {
        this.propertyData = propertyData;
    }

    /**
     * Set credential parameter for resource.
     *
     * @param credential Credential parameters for the resource
     */
    public void setResourceCredential(CredentialConfig credential) {
        this.credential = credential;
    }

    /**
     * Get the credential parameter for resource.
     *
     * @return the credential (user, password) values
     */
    public CredentialConfig getResourceCredential() {
        return credential;
    }

    /**
     * Sets certificates configurations for the resource.
     *
     * @param trustedCertificates Trusted certificates
     */
    public void setTrustedCertificates(List<CertificateConfig> trustedCertificates) {
        this.trustedCertificates = trustedCertificates;
    }

    /**
     * Gets the certificates configurations for the resource.
     *
     * @return the certificates
     */
    public List<CertificateConfig> getTrustedCertificates() {
        return this.trustedCertificates;
    }

    /**
     * Get the resource id associated with this configuration.
     *
     * @return the resourceId
     */
    public Integer getResourceId() {
        return this.resourceId;
    }

    /**
     * Get the resource uuid associated with this configuration.
     *
     * @return the resourceUuid
     */
    public UUID getResourceUuid() {
        return this.resourceUuid;
    }

    /**
     * Gets the collection interval in minutes for the resource.
     *
     * @return the interval in minutes, at least 1, or <code>null</code> if not set
     * @deprecated use {@link #getIntervalInSec()} instead
     */
    @Deprecated
    public Integer getInterval() {
        if (interval == null) {
            return null;
        }
        // Integer division, with anything under 60 seconds (including zero and negatives) reported
        // as 1. For example, 30 gives 1, 90 gives 1 and 150 gives 2.
        return interval < 60 ? 1 : (interval / 60);
    }

    /**
     * Gets the collection interval in seconds for the resource.
     *
     * @return the interval in seconds
     */
    public Integer getIntervalInSec() {
        return this.interval;
    }

    /**
     * Gets the adapter configuration name associated with this resource.
     *
     * @return the adapter configuration name
     */
    public String getAdapterConfigurationName() {
        return adapterConfigurationName;
    }

    /**
     * Sets the adapter configuration name for this resource.
     *
     * @param adapterConfigurationName adapter configuration name
     */
    public void setAdapterConfigurationName(String adapterConfigurationName) {
        this.adapterConfigurationName = adapterConfigurationName;
    }

    /**
     * Gets a concatenated key for the adapter configuration id, adapter kind and resource kind.
     *
     * @return the key
     */
    public String getPolicyResourceKindKey() {
        // Computed once and cached. Later changes to the configuration name, adapter kind or
        // resource kind do not update it. Being transient, it is recomputed after deserialization.
        if (policyResourceKindKey == null) {
            policyResourceKindKey = createPolicyResourceKindKey(adapterConfigurationName, resourceKey.getAdapterKind(), resourceKey.getResourceKind());
        }
        return policyResourceKindKey;
    }

    /**
     * Helper method to create a key for the adapter configuration id, adapter kind and resource kind.
     *
     * @param adapterConfigurationName adapter configuration name
     * @param adapterKind adapter kind
     * @param resourceKind resource kind
     * @return the key
     */
    public static String createPolicyResourceKindKey(String adapterConfigurationName, String adapterKind, String resourceKind) {
        // Null parts are rendered as "null". For example, ("cfg", "AK", "RK") gives "cfg|AK|RK".
        return adapterConfigurationName + "|" + adapterKind + "|" + resourceKind;
    }

    /**
     * Set the resource id associated with this configuration.
     *
     * @param resourceId the resourceId to set
     * @deprecated use {@link #setResourceIdUuid(java.lang.Integer, java.util.UUID)} instead
     */
    @Deprecated
    public void setResourceId(Integer resourceId) {
        // Assigns directly, without the once-only checks in setResourceIdUuid.
        this.resourceId = resourceId;
    }

    /**
     * Set the resource id and uuid.
     *
     * @param resourceId the resourceId to set
     * @param resourceUuid the resourceUuid to set
     */
    public void setResourceIdUuid(Integer resourceId, UUID resourceUuid) {
        // Both values are required. All checks run before any assignment, so a failing call leaves
        // both fields unchanged.
        if (resourceId == null || resourceUuid == null) {
            throw new IllegalArgumentException("Null resourceId or resourceUuid");
        }
        // Setting the same id again is allowed, but a different id is rejected once one is set.
        if (this.resourceId != null && !this.resourceId.equals(resourceId)) {
            throw new IllegalStateException("resourceId change is not allowed");
        }
        if (this.resourceUuid != null && !this.resourceUuid.equals(resourceUuid)) {
            throw new IllegalStateException("resourceUuid change is not allowed");
        }
        this.resourceId = resourceId;
        this.resourceUuid = resourceUuid;
    }

    /**
     * Set the collection interval in seconds for the resource.
     *
     * @param interval the interval in seconds
     */
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * Get the list of attributes and their policy configurations
     *
     * @return resource attributes and their policy configurations
     * @deprecated use getAttributePolicies() in AbstractAdapterInstance to get the attribute policies for resources
     */
    @Deprecated
    public List<ResourceAttributeConfig> getResourceAttributes() {
        // The empty list is unmodifiable. Use addResourceAttribute, which creates a real list on
        // first use.
        if (resourceAttributes != null) {
            return resourceAttributes;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Set the resource attributes.
     *
     * @param resourceAttributes resource attributes and their policy configurations.
     * @deprecated use attribute policies in AbstractAdapterInstance to add attribute policies for resources
     */
    @Deprecated
    public void setResourceAttributes(List<ResourceAttributeConfig> resourceAttributes) {
        this.resourceAttributes = resourceAttributes;
    }

    /**
     * Adds the single resource attribute and policy configuration to the list of resource attributes.
     *
     * @param resourceAttribute resource attribute policy configuration
     * @deprecated use attribute policies in AbstractAdapterInstance to add attribute policies for resources
     */
    @Deprecated
    public void addResourceAttribute(ResourceAttributeConfig resourceAttribute) {
        // Created lazily on the first add.
        if (resourceAttributes == null) {
            resourceAttributes = new ArrayList<>();
        }
        resourceAttributes.add(resourceAttribute);
    }

    /**
     * Get the resource group configurations.
     *
     * @return the resourceGroups
     * @deprecated use getResourceGroups() in AttributePolicy to get the resource groups for resources
     */
    @Deprecated
    public Set<ResourceGroupConfig> getResourceGroups() {
        // The empty set is unmodifiable. Use addResourceGroup, which creates a real set on first
        // use.
        if (resourceGroups != null) {
            return resourceGroups;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Sets the resource group configurations.
     *
     * @param resourceGroups resource group configurations
     * @deprecated use getResourceGroups() in AttributePolicy to add resource groups for resources
     */
    @Deprecated
    public void setResourceGroups(Set<ResourceGroupConfig> resourceGroups) {
        this.resourceGroups = resourceGroups;
    }

    /**
     * Adds a single resource group configuration to the list of resource groups for the resource.
     *
     * @param resourceGroup resource group to add
     * @deprecated use getResourceGroups() in AttributePolicy to add resource groups for resources
     */
    @Deprecated
    public void addResourceGroup(ResourceGroupConfig resourceGroup) {
        // Created lazily on the first add. Being a HashSet, groups that are equal to one already
        // present are dropped.
        if (resourceGroups == null) {
            resourceGroups = new HashSet<>();
        }

        resourceGroups.add(resourceGroup);
    }

    /**
     * Equality, hash code and ordering depend only on the resource key. Configs with different
     * ids, intervals or credentials but the same key are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance with the same key is
        // also equal.
        if (obj instanceof ResourceConfig) {
            ResourceConfig oth = (ResourceConfig) obj;
            return resourceKey.equals(oth.resourceKey);
        }

        return false;
    }

    /**
     * A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(ResourceConfig oth) {
        return resourceKey.compareTo(oth.resourceKey);
    }

    @Override
    public int hashCode() {
        return resourceKey.hashCode();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("{resId=").append(resourceId).append(", resUuid=").append(resourceUuid)
          .append(", resName=").append(resourceKey.getResourceName())
          .append(", resKind=").append(resourceKey.getResourceKind())
          .append(", adKind=").append(resourceKey.getAdapterKind())
          .append("}");

        return sb.toString();
    }

    /**
     * Gets the credential UUID.
     *
     * @return the credentialUuid.
     */
    public UUID getCredentialUuid() {
        return credentialUuid;
    }

    /**
     * Sets the credential UUID to the given value.
     *
     * @param credentialUuid the credentialUuid to set
     */
    public void setCredentialUuid(UUID credentialUuid) {
        this.credentialUuid = credentialUuid;
    }

    /**
     * Gets the trusted certificate UUIDs.
     *
     * @return list of trusted certificate UUIDs
     */
    public List<String> getTrustedCertificateIds() {
        return trustedCertificateIds;
    }

    /**
     * Sets the trusted certificate UUIDs.
     *
     * @param trustedCertificateIds list of trusted certificate UUIDs to set
     */
    public void setTrustedCertificateIds(List<String> trustedCertificateIds) {
        this.trustedCertificateIds = trustedCertificateIds;
    }

    /**
     * Does nothing; the package UUID is not stored.
     */
    public void setPackageUuid(UUID packageUuid) {
    }

    /**
     * Indicates if the resource should be monitored.
     *
     * @return <code>true</code> if the resource should be monitored; <code>false</code> otherwise.
     */
    public boolean isToBeMonitored() {
        return this.toBeMonitored;
    }

    /**
     * Sets the flag to indicate if the resource should be monitored.
     *
     * @param toBeMonitored <code>true</code> if the resource should be monitored; <code>false</code> otherwise.
     */
    public void setToBeMonitored(boolean toBeMonitored) {
        this.toBeMonitored = toBeMonitored;
    }

    /**
     * Set the information for this resource.
     *
     * @param information Additional information related to this resource
     */
    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * Gets additional information related to this resource.
     *
     * @return information Additional information related to this resource
     */
    public String getInformation() {
        return this.information;
    }

    public Long getMaintainUntil() {
        return maintainUntil;
    }

    public void setMaintainUntil(Long maintainUntil) {
        this.maintainUntil = maintainUntil;
    }

    public CommonConstants.ResourceStateEnum getState() {
        return state;
    }

    public void setState(CommonConstants.ResourceStateEnum state) {
        this.state = state;
    }

    /**
     * Enable or disabled early warning alert for this resource.
     *
     * @param earlyWarningAlertEnabled early warning alert enabled
     */
    public void setEarlyWarningAlertEnabled(Boolean earlyWarningAlertEnabled) {
        this.earlyWarningAlertEnabled = earlyWarningAlertEnabled;
    }


    public Boolean getEarlyWarningAlertEnabled() {
        return earlyWarningAlertEnabled;
    }

    public void setDtEnabled(Boolean dtEnabled) {
        this.dtEnabled = dtEnabled;
    }

    public Boolean getDtEnabled() {
        return dtEnabled;
    }

    public void setDisableResourceCreation(boolean disableResourceCreation) {
        this.disableResourceCreation = disableResourceCreation;
    }

    public boolean isDisableResourceCreation() {
        return this.disableResourceCreation;
    }

    public String getConfigurationProperties() {
        return configurationProperties;
    }

    public void setConfigurationProperties(String configurationProperties) {
        this.configurationProperties = configurationProperties;
    }
}
