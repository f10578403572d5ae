package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * This class represents the identity of a resource in vRealize Operations.
 * Usually adapters are identifying resources using just a name ({@link #resourceName}).
 * Additional info is being added in order to enforce uniqueness.
 * <p>
 * {@link #resourceName} - The name of the resource. <br>
 * {@link #resourceKind} - The kind of the resource. <br>
 * {@link #adapterKind} - The kind of the adapter. <br>
 * <p>
 * Note: To avoid name conflict, it's the adapter developers' responsibility to come up with unique resource names.
 */
public class ResourceKey implements Serializable, Comparable<ResourceKey> {

    /**
     * Ordering looks only at identifiers flagged as part of uniqueness, pairing them by position.
     * Other identifiers are skipped.
     */
    public static class ResourceIdentifierList extends ArrayList<ResourceIdentifierConfig> implements Comparable<ResourceIdentifierList> {
        private static final long serialVersionUID = -7855049492594420204L;

        public int compareTo(ResourceIdentifierList oth) {
            int result = 0;
            int pos1 = 0;
            int pos2 = 0;
            // Each pass takes the next uniqueness identifier from both lists, and the list that
            // runs out first sorts lower. For example, [a(u), b, c(u)] versus [a(u), c(u)]
            // compares a with a, then c with c, and the result is equal.
            while (result == 0) {
                ResourceIdentifierConfig iden1 = null;
                ResourceIdentifierConfig iden2 = null;
                while(pos1 < size()) {
                    iden1 = get(pos1++);
                    if (iden1.isPartOfUniqueness())
                        break;
                    iden1 = null;
                }
                while(pos2 < oth.size()) {
                    iden2 = oth.get(pos2++);
                    if (iden2.isPartOfUniqueness())
                        break;
                    iden2 = null;
                }
                if (iden1 == null && iden2 == null)
                    break;
                else if (iden1 == null || iden2 == null)
                    result = iden1 == null ? -1 : 1;
                else
                    result = iden1.compareTo(iden2);
            }
            return result;
        }
    }

    private static final long serialVersionUID = -14503321315843636L;

    /** The resource name */
    private String resourceName = null;
    /** The resource kind */
    private String resourceKind = null;
    /** The adapter kind (the type of the adapter) */
    private String adapterKind = null;

    /** The resource identifiers is an optional field which is being used to enforce uniqueness */
    private ResourceIdentifierList identifiers = null;
    /**
     * Counts uniqueness identifiers. It is raised only on insertion and reset by clearIdentifiers,
     * so an update through addOrUpdateIdentifier leaves it unchanged.
     */
    private int uniquenessIdentifierCount = 0;

    /**
     * Create an empty Resource object
     */
    public ResourceKey() {
        this(null, null, null);
    }

    /**
     * Create a Resource object with the specified name, resourceKind and adapterKind
     */
    public ResourceKey(String resourceName, String resourceKind, String adapterKind) {
        this.resourceName = resourceName;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
    }

    /**
     * Create a Resource object with the specified name, resourceKind, adapterKind and resource identifiers
     */
    public ResourceKey(String resourceName, String resourceKind, String adapterKind, Collection<ResourceIdentifierConfig> identifierList) {
        this.resourceName = resourceName;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
        addIdentifiers(identifierList);
    }

    /**
     * Get the resource's name
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * Sets the resource's name
     */
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Get the resource's kind (e.g. Node)
     */
    public String getResourceKind() {
        return resourceKind;
    }

    /**
     * Sets the resource's kind. The resource's kind needs to correspond with the resource kinds collected from the target by the adapter.
     */
    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    /**
     * Get the adapter kind (e.g. vCenter)
     */
    public String getAdapterKind() {
        return adapterKind;
    }

    /**
     * Sets the adapter kind. The adapter kind needs to correspond with the adapter kind defined in the adapter kind key.
     */
    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    /**
     * Keys are unique ignoring case, and the list is kept sorted by ResourceIdentifierConfig
     * ordering, with each new entry inserted before the first greater one. A null identifier, key
     * or value is rejected with false.
     */
    private boolean addOrUpdateIdentifierImpl(ResourceIdentifierConfig resIden, boolean update) {
        if (resIden != null && resIden.getKey() != null && resIden.getValue() != null) {
            if (identifiers == null)
                identifiers = new ResourceIdentifierList();

            int pos = 0;
            for (ResourceIdentifierConfig identifier : identifiers) {
                if (identifier.getKey().equalsIgnoreCase(resIden.getKey())) {
                    if (!update)
                        return false;
                    return identifier.updateValue(resIden.getValue());
                }
                if (identifier.compareTo(resIden) > 0)
                    break;
                pos++;
            }
            if (pos < identifiers.size())
                identifiers.add(pos, resIden);
            else
                identifiers.add(resIden);
            if (resIden.isPartOfUniqueness())
                uniquenessIdentifierCount++;

            return true;
        }
        return false;
    }

    /**
     * Adds the specified resource identifier.
     * Note: not more than one resource identifier with the same key is allowed.
     */
    public boolean addIdentifier(ResourceIdentifierConfig resIden) {
        return addOrUpdateIdentifierImpl(resIden, false);
    }

    /**
     * Adds or updates the specified resource identifier.
     * If a resource identifier with the specified key already exists, it's value will be replaced with the value of the specified resource identifier.
     * Otherwise, the identifier will be added.
     */
    public boolean addOrUpdateIdentifier(ResourceIdentifierConfig resIden) {
        return addOrUpdateIdentifierImpl(resIden, true);
    }

    /**
     * Adds the resource identifiers from the specified list.
     * Note: not more than one resource identifier with the same key is allowed.
     */
    public boolean addIdentifiers(Collection<ResourceIdentifierConfig> resourceIdentifiers) {
        // Returns true for any non-empty collection, even if every identifier in it was rejected.
        if (resourceIdentifiers != null && resourceIdentifiers.size() > 0) {
            for (ResourceIdentifierConfig resIden : resourceIdentifiers) {
                addIdentifier(resIden);
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public List<ResourceIdentifierConfig> getIdentifiers() {
        // When identifiers exist, this returns the internal list itself. Adding to it directly
        // bypasses uniquenessIdentifierCount.
        if (identifiers != null)
            return identifiers;
        // Collections.EMPTY_LIST is immutable, so callers that modify the result fail when no
        // identifier was ever added.
        return Collections.EMPTY_LIST;
    }

    public void clearIdentifiers() {
        // The list is emptied rather than set to null. Holders of the list returned by
        // getIdentifiers see it become empty.
        if (identifiers != null) {
            identifiers.clear();
            uniquenessIdentifierCount = 0;
        }
    }

    public int getUniquenessIdentifierCount() {
        return uniquenessIdentifierCount;
    }

    /**
     * Equality follows compareTo, so it ignores case and, when uniqueness identifiers exist,
     * ignores the name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ResourceKey) {
            ResourceKey oth = (ResourceKey) obj;
            return this.compareTo(oth) == 0;
        }
        return false;
    }

    /**
     * Compares adapter kind, then resource kind, then either the name or the uniqueness
     * identifiers, all ignoring case, with null sorting first. For example, "VM" and "vm" compare
     * equal.
     */
    @Override
    public int compareTo(ResourceKey oth) {
        int result = 0;
        if (adapterKind != null && oth.adapterKind != null) {
            result = adapterKind.compareToIgnoreCase(oth.adapterKind);
        } else if ((adapterKind == null && oth.adapterKind != null) || (adapterKind != null && oth.adapterKind == null)) {
            result = adapterKind == null ? -1 : 1;
        }

        if (result == 0) {
            if (resourceKind != null && oth.resourceKind != null) {
                result = resourceKind.compareToIgnoreCase(oth.resourceKind);
            } else if ((resourceKind == null && oth.resourceKind != null) || (resourceKind != null && oth.resourceKind == null)) {
                result = resourceKind == null ? -1 : 1;
            }
        }

        if (result == 0) {
            // The name decides only when neither key has uniqueness identifiers. Otherwise names
            // are ignored completely.
            if (getUniquenessIdentifierCount() == 0 && oth.getUniquenessIdentifierCount() == 0) {
                if (resourceName != null && oth.resourceName != null) {
                    result = resourceName.compareToIgnoreCase(oth.resourceName);
                } else if ((resourceName == null && oth.resourceName != null) || (resourceName != null && oth.resourceName == null)) {
                    result = resourceName == null ? -1 : 1;
                }
            } else{
                if (identifiers != null && oth.identifiers != null) {// both identifier sets should have the same size and the same uniqueness pattern
                    result = identifiers.compareTo(oth.identifiers);
                } else if ((identifiers == null && oth.identifiers != null) || (identifiers != null && oth.identifiers == null)) {
                    result = identifiers == null ? -1 : 1;
                }
            }
        }

        return result;
    }

    /**
     * Kept consistent with compareTo: kinds and name are upper-cased to match the case-insensitive
     * comparison, and the name is left out when uniqueness identifiers are present.
     */
    @Override
    public int hashCode() {
        String resourceNameHash = null;
        int hash = 0;
        if (getUniquenessIdentifierCount() == 0) {
            resourceNameHash = resourceName != null ? resourceName.toUpperCase() : null;
        } else {
            for (ResourceIdentifierConfig resIden : identifiers) {
                if (resIden.isPartOfUniqueness()) {
                    hash = Objects.hash(resIden.hashCode(), hash);
                }
            }
        }
        return Objects.hash(
                resourceKind != null ? resourceKind.toUpperCase() : null,
                adapterKind != null ? adapterKind.toUpperCase() : null,
                resourceNameHash, hash);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("{").append("resName=").append(resourceName).append(", resKind=").append(resourceKind).append(", adKind=").append(adapterKind);
        if (identifiers != null && identifiers.size() > 0) {
            sb.append(", ids={");
            boolean addComma = false;
            for (ResourceIdentifierConfig resIden : identifiers) {
                if (addComma) {
                    sb.append(", ");
                }
                sb.append(resIden.getKey()).append("=").append(resIden.getValue());
                addComma = true;
            }
            sb.append("}");
        }
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * A key is valid when it has an adapter kind, a resource kind, and either a name or at least
     * one uniqueness identifier.
     */
    public boolean isValid() {
        return ((!StringUtils.isEmpty(resourceName) || uniquenessIdentifierCount > 0) 
            && !StringUtils.isEmpty(resourceKind) && !StringUtils.isEmpty(adapterKind));
    }
}
