// Stand-in for the monitoring server's RootCauseItem: the root cause on one affected resource.
package com.vmware.statsplatform.persistence.rootcause;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Set;

public class RootCauseItem {
    private final XDBDocumentID resourceID;
    private final Long leadingTime;
    private final Set<RootCauseItemEntry> datapoints;

    public RootCauseItem(XDBDocumentID resourceID, Long leadingTime, Set<RootCauseItemEntry> datapoints) {
        this.resourceID = resourceID;
        this.leadingTime = leadingTime;
        this.datapoints = datapoints;
    }

    public XDBDocumentID getResourceID() {
        return resourceID;
    }

    public Long getLeadingTime() {
        return leadingTime;
    }

    public Set<RootCauseItemEntry> getDatapoints() {
        return datapoints;
    }
}
