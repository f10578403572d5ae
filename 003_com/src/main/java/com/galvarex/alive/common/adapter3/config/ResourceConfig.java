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
 * This class specifies Resource configuration information.
 */
public class ResourceConfig extends ConfigBase implements Comparable<ResourceConfig> {
    private static final long serialVersionUID = 7060329126987862307L;
    /**
     * Never null after construction, because the constructor substitutes a new key for null.
     * equals, hashCode, compareTo and toString all use it, and the name, kind and identifier
     * setters change it in place. Changing those on a config held in a HashSet or TreeSet
     * therefore moves its hash or sort position.
     */
    private final ResourceKey resourceKey;
    private Integer resourceId;
    private String information;
    /**
     * Stored in seconds. getIntervalInSec returns it unchanged, and getInterval converts it to
     * minutes.
     */
    private Integer interval;
    private String adapterConfigurationName;
    private MetricInfo metricInfo;
    private Map<MetricKey, MetricData> propertyData;
    private Boolean earlyWarningAlertEnabled;
    // per object DT eligibility
    private Boolean dtEnabled;
    
    /**
     * Credential Configuration
     */
    private CredentialConfig credential;
    /**
     * Certificates that are trusted for the resource.
     */
    private List<CertificateConfig> trustedCertificates;
    /**
     * Stays null until set or until the first add. The getters hide the null behind immutable
     * empty collections.
     */
    private List<ResourceAttributeConfig> resourceAttributes = null;
    private Set<ResourceGroupConfig> resourceGroups = null;
    private UUID credentialUuid;
    private List<String> trustedCertificateIds;
    private boolean toBeMonitored;
    private boolean disableResourceCreation;
    
    /**
     * Null means the resource is not under maintenance.
     */
    private Long maintainUntil = null;
    private CommonConstants.ResourceStateEnum state = null;
    private String configurationProperties = null;

    /**
     * Default Constructor for Object
     */
    public ResourceConfig() {
        // Every constructor delegates to the three-argument one, so key defaulting and flag
        // initialisation happen in one place.
        this(null, null, null);
    }

    /**
     * Typical Constructor with resourceId but no metric info
     * @param entityId
     */
    public ResourceConfig( Integer entityId) {
        this(entityId, null, null);
    }

    /**
     * Constructor to instantiate a new empty ResourceConfig with 
     * just a different ResourceKey
     * @param resourceKey
     */
    public ResourceConfig(ResourceKey resourceKey) {
        this(null, null, resourceKey);
    }

    /**
     * Typical Constructor with entityId and metricInfo but no ResourceKey
     * @param entityId
     * @param info
     */
    public ResourceConfig( Integer entityId, MetricInfo info) {
        this(entityId, info, null);
    }

    /** Constructs a ResourceConfig based on other fields; a new ResourceKey is used when key is null
     * @param entityId
     * @param info
     * @param key
     */
    public ResourceConfig( Integer entityId, MetricInfo info, ResourceKey key) {
        super();
        this.resourceId = entityId;
        this.metricInfo = info;
        // A null key becomes a fresh ResourceKey, so the forwarding getters and setters never see
        // a null key.
        this.resourceKey = (key != null) ? key : new ResourceKey();
        this.disableResourceCreation = false;
    }

    /**
     * Get resource key
     * @return resource key
     */
    public ResourceKey getResourceKey() {
        return this.resourceKey;
    }

    // Forwarders to internal resource key for get, set pairs
    /** 
     * Gets the resourceName from the {@link ResourceKey} 
     * @return the resourceName
     */
    public String getResourceName() { return resourceKey.getResourceName(); }
    /** 
     * sets the resourceName in the {@link ResourceKey} 
     * @param name the resourceName to set
     */
    public void setResourceName(String name) { resourceKey.setResourceName(name); }
    /** 
     * Gets the Resource Kind from the {@link ResourceKey}
     * @return the resourceKind
     */
    public String getResourceKind() { return resourceKey.getResourceKind(); }
    /** 
     * Sets the Resource Kind in the {@link ResourceKey} 
     * @param resourceKind the resourceKind to set
     */
    public void setResourceKind(String resourceKind) {
        resourceKey.setResourceKind(resourceKind);
    }
    /** 
     * Gets the Adapter kind name from the {@link ResourceKey} 
     * @return the adapterKind
     */
    public String getAdapterKind() { return resourceKey.getAdapterKind(); }
    /** 
     * Sets the Adapter Kind name in the {@link ResourceKey}  
     * @param adapterKind the adapterKind to set
     */
    public void setAdapterKind(String adapterKind) { resourceKey.setAdapterKind(adapterKind); }
    /** 
     * Gets a List of Identifiers from the {@link ResourceKey}  
     * @return the identifiers
     */
    public List<ResourceIdentifierConfig> getResourceIdentifiers() { return resourceKey.getIdentifiers(); }
    /** 
     * Adds a Single Identifier to the {@link ResourceKey}  
     * @param resIdent the identifier to add
     * @return <code>true</code> if added
     */
    public boolean addResourceIdentifier(ResourceIdentifierConfig resIdent) { return resourceKey.addIdentifier(resIdent); }

    /** 
     * Sets the Metrics info for this resource 
     * @param metricInfo the metricInfo to set
     */
    public void setMetricInfo(MetricInfo metricInfo) {
        this.metricInfo = metricInfo;
    }

    /** 
     * Gets the Metrics info for this resource 
     * @return the metricInfo
     */
    public MetricInfo getMetricInfo() {
        return metricInfo;
    }
    
    /** 
     * Gets the Property Metric Data for this resource 
     * @return the propertyData
     */
    public Map<MetricKey, MetricData> getPropertyData() {
        return propertyData;
    }
    
    /**
     * Stores the caller's map reference, and the getter hands back that same map.
     */
    public void setPropertyData(Map<MetricKey, MetricData> propertyData) {
        this.propertyData = propertyData;
    }

    /**
     * This method sets the credential used to collect on behalf of the resource to credential.
     * @param credential
     */
    public void setResourceCredential(CredentialConfig credential) {
        this.credential = credential;
    }

    /**
     * Returns the credential used to collect on behalf of the resource.
     * @return the credential
     */
    public CredentialConfig getResourceCredential() {
        return this.credential;
    }

    /**
     * This method sets the Certificates that are trusted for the resource.
     * @param trustedCertificates
     */
    public void setTrustedCertificates(List<CertificateConfig> trustedCertificates) {
        this.trustedCertificates = trustedCertificates;
    }

    /**
     * This method returns a list of Certificates that are trusted for the resource.
     * @return the trusted certificates, or null if none were set.
     */
    public List<CertificateConfig> getTrustedCertificates() {
        return this.trustedCertificates;
    }

    /** 
     * Returns the resource id 
     * @return Returns the resource id
     */
    public Integer getResourceId() {
        return resourceId;
    }

    /**
     * Returns the interval between collection in minutes, rounded down to the nearest minute
     * but never less than one minute.
     * @return Integer number of minutes indicating the interval for which this resource 
     * 		   has been discovered to participate in. <code>null</code> value is returned
     * 		   when the interval has not been set.
     */
    @Deprecated
    public Integer getInterval() {
        if(interval == null) return null;
        // Rounds down, with a floor of one minute. For example, 59 gives 1, 119 gives 1, 120 gives
        // 2, and zero or a negative number gives 1.
        return (interval < 60) ? 1 : interval / 60;
    }

    /** 
     * Returns the interval between collection in seconds. 
     * @return Integer number of seconds indicating the interval for which this resource 
     * 		   has been discovered to participate in. <code>null</code> value is returned
     * 		   when the interval has not been set.
     */
    public Integer getIntervalInSec() {
        return interval;
    }

    /** 
     * This method is used to get the configuration name for which the resource 
     * is managed. 
     * @return The Adapter Configuration Name given when the adapter was 
     * configured
     */
    public String getAdapterConfigurationName() {
        return adapterConfigurationName;
    }

    /** 
     * This method is used to set the configuration name for which the resource 
     * is managed. 
     * @param adapterConfigurationName The Adapter Configuration Name given 
     * when the adapter was configured
     */
    public void setAdapterConfigurationName(String adapterConfigurationName) {
        this.adapterConfigurationName = adapterConfigurationName;
    }
    
    /** 
     * Sets the ResourceID.
     * @param entityId the resourceId to set
     */
    public void setResourceId(Integer entityId) { this.resourceId = entityId; }
    
    /** 
     * Sets the Interval in seconds.
     * @param interval the interval to set
     */
    public void setInterval(Integer interval) { this.interval = interval; }

    /**
     * Retrieve the ResourceAttribute from the resource.
     * @return list of Resource attribute, if no attribute was added , it returns a empty list.
     */
    public List<ResourceAttributeConfig> getResourceAttributes() {
        // Returns the stored list itself, so caller changes affect this config. When nothing was
        // added, the result is immutable: add through addResourceAttribute instead.
        if(resourceAttributes != null) return resourceAttributes;
        return Collections.emptyList();
    }

    /**
     * Sets the ResourceAttribute list from the resource.
     * @param resourceAttributes list of resource attribute. Null value is allowed.
     */
    public void setResourceAttributes(List<ResourceAttributeConfig> resourceAttributes) {
        this.resourceAttributes = resourceAttributes;
    }
    
    /**
     * Adds a ResourceAttributeConfig to list of ResourceAttributeConfigs for this resource
     * @param resourceAttribute
     */
    public void addResourceAttribute(ResourceAttributeConfig resourceAttribute) {
        // Created on first add. A list keeps duplicates and preserves insertion order.
        if (resourceAttributes == null) {
            resourceAttributes = new ArrayList<>();
        }
        resourceAttributes.add(resourceAttribute);
    }

    /**
     * Retrieve the ResourceGroups from the resource.
     * @return set of Resource groups, if no group was added , it returns a empty set.
     */
    public Set<ResourceGroupConfig> getResourceGroups() {
        // Same contract as getResourceAttributes: the live set, or an immutable empty set when
        // none was added.
        if(resourceGroups != null) return resourceGroups;
        return Collections.emptySet();
    }

    /**
     * Sets the ResourceGroups list from the resource.
     * @param resourceGroups list of resource groups.
     */
    public void setResourceGroups(Set<ResourceGroupConfig> resourceGroups) {
        this.resourceGroups = resourceGroups;
    }

    /**
     * Adds a ResourceGroupConfig to list of ResourceGroupConfigs for this resource
     * @param resourceGroup
     */
    public void addResourceGroup(ResourceGroupConfig resourceGroup) {
        // A HashSet, so groups that are equal under ResourceGroupConfig.equals are stored once.
        if (resourceGroups == null) {
            resourceGroups = new HashSet<>();
        }
        this.resourceGroups.add(resourceGroup);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals( Object obj) {
        if (this == obj) { return true; }
        if (obj instanceof ResourceConfig) {
            ResourceConfig oth = (ResourceConfig) obj;
            // Only the key decides equality. Configs with different resourceId, interval or
            // credentials but equal keys are treated as equal.
            return resourceKey.equals(oth.resourceKey);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int compareTo( ResourceConfig oth) {
        // Ordering also rests only on the key, matching equals and hashCode. A null argument
        // throws.
        return resourceKey.compareTo(oth.resourceKey);
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return resourceKey.hashCode();
    }

    /**
     * Get resource object's string representation.
     *
     * @return <code>String</code> containing this resource information
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        // Prints only the id and the key's name and kinds. Credentials and certificates are left
        // out.
        sb.append("{resId=").append(resourceId);
        sb.append(", resName=").append(resourceKey.getResourceName());
        sb.append(", resKind=").append(resourceKey.getResourceKind());
        sb.append(", adKind=").append(resourceKey.getAdapterKind());
        sb.append("}");
        return sb.toString();
    }

    public UUID getCredentialUuid() {
        return this.credentialUuid;
    }

    public void setCredentialUuid(UUID credUuid) {
        this.credentialUuid = credUuid;
    }

    /**
     * Returns null until set. Unlike the attribute and group getters, there is no empty default.
     */
    public List<String> getTrustedCertificateIds() {
        return this.trustedCertificateIds;
    }

    public void setTrustedCertificateIds(List<String> trustedCerts) {
        this.trustedCertificateIds = trustedCerts;
    }

    public void setPackageUuid(UUID uuid) {
        // ignored
    }

    /** 
     * Returns <code>true</code> if this resource is eligible for monitoring. 
     * @return <code>true</code> if this resource is eligible for monitoring.
     */
    public boolean isToBeMonitored() {
        return this.toBeMonitored;
    }

    /** 
     * Sets whether this resource should be eligible for monitoring. 
     * @param toBeMonitored set to <code>true</code> if this resource should be eligible for monitoring
     */
    public void setToBeMonitored(boolean toBeMonitored) {
        this.toBeMonitored = toBeMonitored;
    }

    /**
     * Sets the information about the resource.
     * @param info
     */
    public void setInformation(String info) {
        this.information = info;
    }
    
    /**
     * Retrieve the current resource's information.
     * @return Resource information.
     */
    public String getInformation() {
        return this.information;
    }

    /**
     * When the resource is under "Maintenance Goal", this is the timestamp of  
     * end maintenance. 
     * @return the timestamp if resource is in "Maintenance Goal, null otherwise
     */
    public Long getMaintainUntil() {
        return maintainUntil;
    }

    /**
     * Sets the timestamp of end maintenance.
     * @param maintainUntil
     */
    public void setMaintainUntil(Long maintainUntil) {
        this.maintainUntil = maintainUntil;
    }
    
    /**
     * State of the resource. 
     * @return ResourceStateEnum
     */
    public CommonConstants.ResourceStateEnum getState() {
        return state;
    }

    /**
     * Set the state of the resource 
     * @param state the resource state to set
     */
    public void setState(CommonConstants.ResourceStateEnum state) {
        this.state = state;
    }

    /** 
     * Sets Early Warning Alert Enabled flag for this resource 
     * @param earlyWarningAlertEnabled <code>true</code> if this resource is eligible for Early Warning
     */
    public void setEarlyWarningAlertEnabled(Boolean earlyWarningAlertEnabled) {
        this.earlyWarningAlertEnabled = earlyWarningAlertEnabled;
    }
    
    /** 
     * Gets Early Warning Alert Enabled flag. 
     * @return <code>true</code> if this resource is eligible for Early Warning
     */
    public Boolean getEarlyWarningAlertEnabled() {
        // May be null when never set. Unboxing it directly in a condition would throw.
        return earlyWarningAlertEnabled;
    }
    
    /** 
     * Sets Dynamic Threshold Enabled flag for this resource 
     * @param dtEnabled <code>true</code> if this resource is eligible for Dynamic Threshold Alerting
     */
    public void setDtEnabled(Boolean dtEnabled) {
        this.dtEnabled = dtEnabled;
    }
    
    /** 
     * Gets Dynamic Threshold Enabled flag. 
     * @return <code>true</code> if this resource is eligible for Dynamic Threshold Alerting
     */
    public Boolean getDtEnabled() {
        // Same as the early-warning flag: null means not set, so check for null before unboxing.
        return dtEnabled;
    }
    
    public void setDisableResourceCreation(boolean disableResourceCreation) {
        this.disableResourceCreation = disableResourceCreation;
    }

    public boolean isDisableResourceCreation() {
        return disableResourceCreation;
    }
    
    /**
     * Returns the serialized Configuration Properties
     * @return the serialized Configuration Properties
     */
    public String getConfigurationProperties() {
        return configurationProperties;
    }

    /**
     * This method sets serialized Configuration Properties 
     * @param configurationProperties
     */
    public void setConfigurationProperties(String configurationProperties) {
        this.configurationProperties = configurationProperties;
    }

}
