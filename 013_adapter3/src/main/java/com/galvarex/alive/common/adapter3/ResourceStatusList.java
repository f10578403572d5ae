/*
 * Keeps an ordered list of ResourceStatus entries with upsert semantics based on
 * ResourceStatus.equals. Lookups by parent id, or by resource and parent id, scan the list
 * linearly and return the first match or null. Removal filters by id, and when both ids are null
 * it empties the list.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ResourceStatusList
	implements Iterable<ResourceStatus>, Serializable
{
	private static final long serialVersionUID = 5819747609926972569L;

	private final ArrayList<ResourceStatus> list;
	
	public ResourceStatusList()
	{
		// Initial capacity 1, because a list usually starts with one status.
		list = new ArrayList<>(1);
	}
	
	public ResourceStatusList(int initialCapacity)
	{
		list = new ArrayList<>(initialCapacity);
	}
	
	public ResourceStatusList(ResourceStatus resStatus)
	{
		list = new ArrayList<>(1);
		addOrUpdate (resStatus);
	}
	
	public ResourceStatusList(ResourceStatusList statusList)
	{
		// Shallow copy: the new list is independent, but the ResourceStatus objects are shared
		// with the source.
		list = new ArrayList<>(statusList.list);
	}
	
	@Override
	public Iterator<ResourceStatus> iterator()
	{
		return list.iterator();
	}
	
	@Override
	public String toString()
	{
		return list.toString();
	}
	
	public int size()
	{
		return list.size();
	}
	
	public boolean isEmpty()
	{
		return list.isEmpty();
	}
	
	public void addOrUpdate(ResourceStatus resStatus)
	{
		// Match is by ResourceStatus.equals. An equal entry is replaced at its existing position,
		// so this path never adds a second equal element.
		int index = list.indexOf(resStatus);
		if (index >= 0)
		{
			list.set(index, resStatus);
		}
		else
		{
			list.add(resStatus);
		}
	}
	
	public void addOrUpdateAll(Collection<ResourceStatus> resStatuses)
	{
		// A null or empty collection is ignored.
		if (resStatuses != null && resStatuses.size() > 0)
		{
			list.ensureCapacity(resStatuses.size());
			for (ResourceStatus resStatus : resStatuses)
			{
				addOrUpdate(resStatus);
			}
		}
	}
	
	public void addOrUpdateAll(ResourceStatusList resStatuses)
	{
		if (resStatuses != null)
		{
			addOrUpdateAll(resStatuses.list);
		}
	}
	
	public ResourceStatus getStatus(Integer parentResourceId)
	{
		for (ResourceStatus resStatus : list)
		{
			// parentResourceId must not be null, since equals is invoked on it.
			if (parentResourceId.equals(resStatus.getParentResourceId()))
			{
				return resStatus;
			}
		}
		
		return null;
	}
	
	public ResourceStatus getStatus(Integer resourceId, Integer parentResourceId)
	{
		for (ResourceStatus resStatus : list)
		{
			if (resourceId.equals(resStatus.getResourceId()) && parentResourceId.equals(resStatus.getParentResourceId()))
			{
				return resStatus;
			}
		}
		
		return null;
	}
	
	public ResourceStatus getStatus(ResourceStatus resStatus)
	{
		int index = list.indexOf(resStatus);
		if (index >= 0)
		{
			return list.get(index);
		}
		return null;
	}
	
	public boolean removeStatus(Integer parentResourceId)
	{
		// Passing a null resource id selects the parent-only branch; if parentResourceId is also
		// null, the whole list is cleared.
		return removeStatus(null, parentResourceId);
	}
	
	public boolean removeStatus(Integer resourceId, Integer parentResourceId)
	{
		int oldSize = list.size();
		
		if (resourceId != null)
		{
			// With resourceId 7 and parentResourceId null, every status for resource 7 is removed
			// regardless of parent; with parent 3, only the status for (7, 3) is removed.
			list.removeIf(resStatus -> resourceId.equals(resStatus.getResourceId()) && (parentResourceId == null || parentResourceId.equals(resStatus.getParentResourceId())));
		}
		else if (parentResourceId != null)
		{
			list.removeIf(resStatus -> parentResourceId.equals(resStatus.getParentResourceId()));
		}
		else
		{
			list.clear();
		}
		
		// Reports whether anything was removed, by comparing sizes before and after.
		return oldSize != list.size();
	}
}
