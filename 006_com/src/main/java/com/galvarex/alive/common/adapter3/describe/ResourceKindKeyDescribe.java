/*
 * Immutable pair of adapter kind and resource kind, compared by value so it can serve as a hash
 * map or set key. Either part may be null, and null matches null.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;

/**
 * The adapter kind and resource kind a policy element applies to.
 */
public class ResourceKindKeyDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String adapterKind;
	private final String resourceKind;

	public ResourceKindKeyDescribe(String adapterKind, String resourceKind)
	{
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
	}

	public String getAdapterKind()
	{
		return adapterKind;
	}

	public String getResourceKind()
	{
		return resourceKind;
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof also rejects null, and it lets an instance of a subclass compare equal.
		if (!(obj instanceof ResourceKindKeyDescribe))
			return false;
		ResourceKindKeyDescribe rhs = (ResourceKindKeyDescribe) obj;
		return Objects.equals(adapterKind, rhs.adapterKind) && Objects.equals(resourceKind, rhs.resourceKind);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares, so equal keys share a bucket. For example,
		// ("A", null) and another ("A", null) are equal and hash alike.
		return Objects.hash(adapterKind, resourceKind);
	}
}
