/*
 * Identifies a resource by adapter kind, resource kind, and either its name or its set of
 * identifiers, and orders keys ignoring case; equals and hashCode follow that ordering.
 * Identifiers are kept sorted as they are inserted. A running count of the identifiers flagged as
 * part of uniqueness decides how keys are compared: with a count of zero keys differ by name,
 * otherwise by the flagged identifiers alone. The count is raised by the add methods and reset by
 * clearIdentifiers. Changes made directly through the list returned by getIdentifiers do not touch
 * it.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ResourceKey implements Serializable, Comparable<ResourceKey> {
	
	private static final long serialVersionUID = -14503321315843636L;
	
	/**
	 * List of identifiers ordered by comparing only the entries flagged as part of uniqueness,
	 * pair by pair. Entries without the flag are skipped on both sides.
	 */
	public static class ResourceIdentifierList extends ArrayList<ResourceIdentifierConfig> implements Comparable<ResourceIdentifierList> {
		
		private static final long serialVersionUID = -7855049492594420204L;
		
		@Override
		public int compareTo(ResourceIdentifierList o) {
			int result = 0;
			int pos1 = 0;
			int pos2 = 0;
			// Each pass moves both cursors to their next flagged entry. Example with starred
			// entries flagged: [a*, b, c*] against [a*, c*] compares a with a, then c with c, and
			// returns 0 if both pairs match. If the left side had one more flagged entry, the
			// right cursor would run out first and the result would be 1.
			while (result == 0) {
				ResourceIdentifierConfig iden1 = null;
				ResourceIdentifierConfig iden2 = null;
				while (pos1 < size()) {
					iden1 = get(pos1++);
					if (iden1.isPartOfUniqueness()) {
						break;
					} else {
						iden1 = null;
					}
				}
				while (pos2 < o.size()) {
					iden2 = o.get(pos2++);
					if (iden2.isPartOfUniqueness()) {
						break;
					} else {
						iden2 = null;
					}
				}
				if (iden1 == null && iden2 == null) {
					break;
				} else if (iden1 != null && iden2 != null){
					result = iden1.compareTo(iden2);
				} else {
					// When only one side still has a flagged entry, the side that ran out sorts
					// first.
					result = iden1 == null ? -1 : 1;
				}
			} 
			return result;
		}

	}

	private String resourceName;
	private String resourceKind;
	private String adapterKind;
	private ResourceIdentifierList identifiers = null;
	/**
	 * Number of stored identifiers flagged as part of uniqueness. Once it is above zero, compareTo
	 * and hashCode switch from the name to the identifiers.
	 */
	private int uniquenessIdentifierCount = 0;
	



	public ResourceKey() {
		this(null, null, null);
	}
	
	public ResourceKey(String resourceName, String resourceKind, String adapterKind) {
		this.resourceName = resourceName;
		this.resourceKind = resourceKind;
		this.adapterKind = adapterKind;
	}
	
	public ResourceKey(String resourceName, String resourceKind, String adapterKind, Collection<ResourceIdentifierConfig> identifierList) {
		this.resourceName = resourceName;
		this.resourceKind = resourceKind;
		this.adapterKind = adapterKind;
		addIdentifiers(identifierList);
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}
	
	/**
	 * Entries missing a key or a value are ignored and return false. The list is scanned for a key
	 * that matches ignoring case. On a match, the existing entry is updated when update is true
	 * (returning what updateValue returns), or left alone with false. Otherwise the new entry goes
	 * before the first element that compares greater, so the list stays in
	 * ResourceIdentifierConfig.compareTo order.
	 */
	private boolean addOrUpdateIdentifierImpl(ResourceIdentifierConfig resIden, boolean update) {
		if (resIden != null && resIden.getKey() != null && resIden.getValue() != null) {
			if (identifiers == null) {
				identifiers = new ResourceIdentifierList();
			}
			int pos = 0;
			for (ResourceIdentifierConfig identifier : identifiers) {
				if (identifier.getKey().equalsIgnoreCase(resIden.getKey())) {
					if (update) {
						return identifier.updateValue(resIden.getValue());
					} else {
						return false;
					}
				} else if (identifier.compareTo(resIden) > 0){
					break;
				}
				pos++;
			}
			if (pos < identifiers.size()) {
				identifiers.add(pos, resIden);
			} else {
				identifiers.add(resIden);
			}
			// Only newly inserted entries change the count; updating an existing entry's value
			// leaves it unchanged.
			if (resIden.isPartOfUniqueness()) {
				++uniquenessIdentifierCount;
			}
			return true;
		}
		return false;
	}
	
	public boolean addIdentifier(ResourceIdentifierConfig resIden) {
		return addOrUpdateIdentifierImpl(resIden, false);
	}
	
	public boolean addOrUpdateIdentifier(ResourceIdentifierConfig resIden) {
		return addOrUpdateIdentifierImpl(resIden, true);
	}

	/**
	 * Returns true whenever the collection is non-empty, even if every entry was rejected as a
	 * duplicate or as incomplete.
	 */
	public boolean addIdentifiers(Collection<ResourceIdentifierConfig> resourceIdentifiers){
		if (resourceIdentifiers != null && resourceIdentifiers.size() > 0){
			for (ResourceIdentifierConfig resIden : resourceIdentifiers)
				addIdentifier(resIden);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the live internal list, so callers see later additions. When nothing was ever added,
	 * an immutable empty list is returned instead.
	 */
	public List<ResourceIdentifierConfig> getIdentifiers() {
		if (identifiers != null) {
			return identifiers;
		} else {
			return Collections.emptyList();
		}
	}
	
	public void clearIdentifiers() {
		if (identifiers != null) {
			identifiers.clear();
			uniquenessIdentifierCount = 0;
		}
	}

	public int getUniquenessIdentifierCount() {
		return uniquenessIdentifierCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ResourceKey) {
			ResourceKey oth = (ResourceKey) obj;
			return compareTo(oth) == 0;
		}
		return false;
	}

	@Override
	public int compareTo(ResourceKey oth) {
		int result = 0;
		if (adapterKind != null && oth.adapterKind != null) {
			result = adapterKind.compareToIgnoreCase(oth.adapterKind);
		} else if ((adapterKind == null && oth.adapterKind != null) || (adapterKind != null && oth.adapterKind == null)){
			result = adapterKind == null ? -1 : 1;
		}
		if (result == 0) {
			if (resourceKind != null && oth.resourceKind != null) {
				result = resourceKind.compareToIgnoreCase(oth.resourceKind);
			} else if ((resourceKind == null && oth.resourceKind != null) || (resourceKind != null && oth.resourceKind == null)){
				result = resourceKind == null ? -1 : 1;
			}
		}
		if (result == 0) {
			if (getUniquenessIdentifierCount() == 0 && oth.getUniquenessIdentifierCount() == 0) {
				if (resourceName != null && oth.resourceName != null) {
					result = resourceName.compareToIgnoreCase(oth.resourceName);
				} else if ((resourceName == null && oth.resourceName != null) || (resourceName != null && oth.resourceName == null)){
					result = resourceName == null ? -1 : 1;
				}
			} else {
				if (identifiers != null && oth.identifiers != null) {
					result = identifiers.compareTo(oth.identifiers);
				} else if ((identifiers == null && oth.identifiers != null) || (identifiers != null && oth.identifiers == null)) {
					result = identifiers == null ? -1 : 1;
				}
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder hashBuilder = 
				new HashCodeBuilder(19, 41)
					.append(resourceKind != null ? resourceKind.toUpperCase() : null)
					.append(adapterKind != null ? adapterKind.toUpperCase() : null);
		
		if (getUniquenessIdentifierCount() == 0) {
			hashBuilder.append(resourceName != null ? resourceName.toUpperCase() : null);
		} else {
			for (ResourceIdentifierConfig resIden : identifiers) {
				if (resIden.isPartOfUniqueness()) {
					hashBuilder.append(resIden.hashCode());
				}
			}
		}
		return hashBuilder.toHashCode();
	}
	
	@Override
	public String toString() {
		// Identifiers print as key=value pairs in stored order, and the ids part is left out when
		// there are none.
		StringBuilder sb = new StringBuilder(128);
		sb.append("{resName=")
			.append(resourceName)
			.append(", resKind=")
			.append(resourceKind)
			.append(", adKind=")
			.append(adapterKind);
		
		if (identifiers != null && identifiers.size() > 0) {
			sb.append(", ids={");
			boolean addComma = false;
			for (ResourceIdentifierConfig resIden : identifiers) {
				if (addComma) {
					sb.append(", ");
				}
				sb.append(resIden.getKey())
					.append("=")
					.append(resIden.getValue());
				addComma = true;
			}
			sb.append("}");
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * A key needs a non-empty adapter kind and resource kind, plus either a non-empty name or at
	 * least one uniqueness identifier.
	 */
	public boolean isValid() {
		return (!StringUtils.isEmpty(resourceName) || uniquenessIdentifierCount > 0) && !StringUtils.isEmpty(resourceKind) && !StringUtils.isEmpty(adapterKind);
	}
}
