/*
 * Serializable error outcome of a management request in one of two exclusive forms: a single
 * generic localized error, or a non-empty map of per-datacenter error info keyed by resource key.
 * Each constructor fills its own field and sets the other to null, so readers test which getter
 * returns non-null.
 */
package com.galvarex.alive.common.util.drs;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.Map;

public class ManagementErrorResult
    implements Serializable
{
    private static final long serialVersionUID = -7971874010562881782L;
    private final LocalizedMsg genericError;
    private final Map<ResourceKey, DatacenterErrorInfo> datacenterErrorInfos;

    public ManagementErrorResult(final LocalizedMsg genericError)
    {
        if (genericError == null)
        {
            throw new IllegalArgumentException("genericError cannot be null");
        }

        this.genericError = genericError;
        this.datacenterErrorInfos = null;
    }

    public ManagementErrorResult(final Map<ResourceKey, DatacenterErrorInfo> datacenterErrorInfos)
    {
        if (datacenterErrorInfos == null || datacenterErrorInfos.isEmpty())
        {
            throw new IllegalArgumentException("datacenterErrorInfos cannot be null or empty");
        }

        // The map is stored by reference, and an empty map is refused so that a non-null map
        // always holds at least one entry.
        this.datacenterErrorInfos = datacenterErrorInfos;
        this.genericError = null;
    }

    public LocalizedMsg getGenericError()
    {
        return genericError;
    }

    public Map<ResourceKey, DatacenterErrorInfo> getDatacenterErrorInfos()
    {
        return datacenterErrorInfos;
    }

    @Override
    public String toString()
    {
        return "ManagementErrorResult{" +
            "genericError=" + genericError +
            ", datacenterErrorInfos=" + datacenterErrorInfos +
            '}';
    }
}
