/*
 * Maps a resource id to the list of statuses for that resource, each keyed by a parent (adapter
 * instance) id. The two removal methods drop empty lists so that no key maps to an empty
 * ResourceStatusList.
 */
package com.galvarex.alive.common.adapter3;

import java.util.HashMap;
import java.util.Iterator;

public class ResourceStatusMap
	extends HashMap<Integer, ResourceStatusList>
{
	private static final long serialVersionUID = 1130681301284619612L;
	
	public ResourceStatusMap()
	{
		super();
	}
	
	public ResourceStatusMap(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public void removeStatuses(Integer adapterInstResourceId)
	{
		// remove parent
		this.remove(adapterInstResourceId);

		// An explicit iterator lets empty entries be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<Entry<Integer, ResourceStatusList>> entryIterator = this.entrySet().iterator();
		while (entryIterator.hasNext())
		{
			ResourceStatusList statusList = entryIterator.next().getValue();
			statusList.removeStatus(adapterInstResourceId);
			if (statusList.isEmpty())
			{
				entryIterator.remove();
			}
		}
	}
	
	public int removeStatus(Integer resourceId, Integer adapterInstResourceId)
	{
		// Returns -1 only for a null resource id; otherwise the result is the number of statuses
		// left for that resource.
		if (resourceId == null) return -1;
		
		int statusListSize = 0;
		// With a null adapter id, nothing is filtered and the size stays 0, so the resource's
		// whole entry is removed below. For example, removeStatus(5, null) drops key 5 and returns
		// 0.
		if (adapterInstResourceId != null)
		{
			ResourceStatusList statusList = this.get(resourceId);
			if (statusList != null)
			{
				statusList.removeStatus(resourceId, adapterInstResourceId);
				statusListSize = statusList.size();
			}
		}

		// remove status list if empty
		if (statusListSize == 0)
		{
			this.remove(resourceId);
		}

		return statusListSize;
	}
}
