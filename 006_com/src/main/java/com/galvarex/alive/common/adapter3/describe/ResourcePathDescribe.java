package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;

/**
 * A ResourcePath of a traversal spec: the path from the root resource kind, its target resource kinds and
 * how far a wildcard in it propagates.
 */
public class ResourcePathDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String resourcePathString;
	private String targetResources;
	private int maxPropogationLevelOfWildCard;

	public void setResourcePathString(String resourcePathString)
	{
		this.resourcePathString = resourcePathString;
	}

	public void setTargetResources(String targetResources)
	{
		this.targetResources = targetResources;
	}

	public void setMaxPropogationLevelOfWildCard(int maxPropogationLevelOfWildCard)
	{
		this.maxPropogationLevelOfWildCard = maxPropogationLevelOfWildCard;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ResourcePathDescribe))
			return false;
		ResourcePathDescribe rhs = (ResourcePathDescribe) obj;
		return Objects.equals(resourcePathString, rhs.resourcePathString) && Objects.equals(targetResources, rhs.targetResources)
				&& maxPropogationLevelOfWildCard == rhs.maxPropogationLevelOfWildCard;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(resourcePathString, targetResources, maxPropogationLevelOfWildCard);
	}
}
