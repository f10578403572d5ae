/*
 * Carries the input for a compatibility check: a list of items, each pairing one candidate
 * resource key with the provider keys it is to be checked against. Through setters, each item can
 * also carry a ServiceLocator, which holds a URL, an instance id, a user name, a password and a
 * thumbprint. It can likewise carry a string-keyed map of NetworkSpec values, each holding two
 * string ids. The item list and the item keys are set only in constructors, while the locator and
 * the map stay null until their setters are called. The toString methods print keys compactly and
 * leave the stored password out.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Parameter for checking compatibility of a list of provider candidates
 *
 */
public class CompatibilityCheckParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list of candidate to be checked
     */
    private List<CompatiblityCheckItem> items;

    public CompatibilityCheckParam(List<CompatiblityCheckItem> items) {
        // The list is stored as given, with no copy and no null check, so getItems returns the
        // caller's own list, or null.
        this.items = items;
    }

    public List<CompatiblityCheckItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "CompatibilityCheckParam [items=" + items + "]";
    }

    /**
     * The pair of candidate and Provider to be checked
     */
    public static class CompatiblityCheckItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The candidate to be checked
         */
        private ResourceKey candidateKey;
        /**
         * Array of provider resource keys
         */
        private ResourceKey[] providerResourceKeys;

        /**
         * Both fields are optional: they start as null and are set only through their setters
         * after construction.
         */
        private ServiceLocator serviceLocator;
        private Map<String, NetworkSpec> srcToDestNetworkMap;

        public CompatiblityCheckItem(ResourceKey candidateKey, ResourceKey[] providerResourceKeys) {
            this.candidateKey = candidateKey;
            this.providerResourceKeys = providerResourceKeys;
        }

        public ResourceKey getCandidateKey() {
            return candidateKey;
        }

        public ResourceKey[] getProviderResourceKeys() {
            return providerResourceKeys;
        }

        public ServiceLocator getServiceLocator() {
            return serviceLocator;
        }

        public void setServiceLocator(ServiceLocator serviceLocator) {
            this.serviceLocator = serviceLocator;
        }

        public Map<String, NetworkSpec> getSrcToDestNetworkMap() {
            return srcToDestNetworkMap;
        }

        public void setSrcToDestNetworkMap(Map<String, NetworkSpec> srcToDestNetworkMap) {
            this.srcToDestNetworkMap = srcToDestNetworkMap;
        }

        @Override
        public String toString() {
            // Keys go through getResourceKeyStr, while serviceLocator and srcToDestNetworkMap use
            // their own toString, so a null for either prints as "null"; the password is hidden by
            // ServiceLocator.toString.
            return "CompatibilityCheckItem [candidateKey="
                    + getResourceKeyStr(candidateKey)
                    + ", providerResourceKeys="
                    + getResourceKeyStr(providerResourceKeys)
                    + "], "
                    + "serviceLocator=" + serviceLocator
                    + ", srcToDestNetworkMap=" + srcToDestNetworkMap;
        }

        private String getResourceKeyStr(ResourceKey resourceKey) {
            // A key with a resource name prints as kind:name, so kind VM and name web01 give
            // "VM:web01"; a key without a name falls back to its own toString.
            String resName = resourceKey.getResourceName();
            return resName != null
                    ? resourceKey.getResourceKind() + ":" + resName
                    : resourceKey.toString();
        }

        private String getResourceKeyStr(ResourceKey[] resourceKeys) {
            StringBuilder sb = new StringBuilder();
            // Each key is followed by a comma, so keys a and b print as "a,b," with a trailing
            // comma, and an empty array gives an empty string.
            for (ResourceKey resourceKey : resourceKeys) {
                sb.append(getResourceKeyStr(resourceKey)).append(",");
            }
            return sb.toString();
        }

    } // End of CompatiblityCheckItem class

    /**
     * Connection details for an item, fixed at construction and with no setters.
     */
    public static class ServiceLocator implements Serializable {
        private static final long serialVersionUID = 5035006256780577994L;

        private String vcUrl;
        private String vcInstanceUuid;
        private String userName;
        private String password;
        private String thumbprint;

        public ServiceLocator(String vcUrl, String vcInstanceUuid, String userName, String password, String thumbprint) {
            this.vcUrl = vcUrl;
            this.vcInstanceUuid = vcInstanceUuid;
            this.userName = userName;
            this.password = password;
            this.thumbprint = thumbprint;
        }

        public String getVcUrl() {
            return vcUrl;
        }

        public String getVcInstanceUuid() {
            return vcInstanceUuid;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getThumbprint() {
            return thumbprint;
        }

        @Override
        public String toString() {
            // The password field is written out as a fixed placeholder, so printing a locator, or
            // an item that holds one, does not show the stored password.
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("vcUrl", vcUrl)
                    .append("vcInstanceUuid", vcInstanceUuid)
                    .append("userName", userName)
                    .append("password", "secret")
                    .append("thumbprint", thumbprint)
                    .toString();
        }
    }

    /**
     * Holds two string ids for one value in an item's network map, fixed at construction.
     */
    public static class NetworkSpec implements Serializable {
        private static final long serialVersionUID = 5100814831873644035L;

        private String dvsUuid;
        private String dvpgMoId;

        public NetworkSpec(String dvsUuid, String dvpgMoId) {
            this.dvsUuid = dvsUuid;
            this.dvpgMoId = dvpgMoId;
        }

        public String getDvsUuid() {
            return dvsUuid;
        }

        public String getDvpgMoId() {
            return dvpgMoId;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("dvsUuid", dvsUuid)
                    .append("dvpgMoId", dvpgMoId)
                    .toString();
        }
    }

}
