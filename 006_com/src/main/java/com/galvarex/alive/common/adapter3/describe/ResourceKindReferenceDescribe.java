/*
 * Immutable pair of an adapter kind and a resource kind name, used as a value whose equality and
 * hash cover both strings. Either string may be null.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class ResourceKindReferenceDescribe implements Serializable {
	private static final long serialVersionUID = -8960984170964298671L;
	
	private final String adapterKind;
	private final String resourceKind;

	public ResourceKindReferenceDescribe(String adapterKind, String resourceKind) {
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the usual 31-multiplier combination, with a null field contributing 0, so it agrees
		// with equals on null fields.
		result = prime * result + ((adapterKind == null) ? 0 : adapterKind.hashCode());
		result = prime * result + ((resourceKind == null) ? 0 : resourceKind.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals this class even with the
		// same fields.
		if (getClass() != obj.getClass())
			return false;
		ResourceKindReferenceDescribe other = (ResourceKindReferenceDescribe) obj;
		if (adapterKind == null) {
			if (other.adapterKind != null)
				return false;
		} else if (!adapterKind.equals(other.adapterKind))
			return false;
		if (resourceKind == null) {
			if (other.resourceKind != null)
				return false;
		} else if (!resourceKind.equals(other.resourceKind))
			return false;
		return true;
	}
	
}
