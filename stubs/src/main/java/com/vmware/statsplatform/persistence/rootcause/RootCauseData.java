// Stand-in for the monitoring server's RootCauseData: an alert's root cause: its groups per affected resource, or its symptoms when ungrouped.
package com.vmware.statsplatform.persistence.rootcause;

import java.util.Set;

public class RootCauseData {
    private final Set<RootCauseItem> rootCauseGroups;
    private final Set<RootCauseItemEntry> rootCauseDatapoints;

    public RootCauseData(Set<RootCauseItem> rootCauseGroups, Set<RootCauseItemEntry> rootCauseDatapoints) {
        this.rootCauseGroups = rootCauseGroups;
        this.rootCauseDatapoints = rootCauseDatapoints;
    }

    public Set<RootCauseItem> getRootCauseGroups() {
        return rootCauseGroups;
    }

    public Set<RootCauseItemEntry> getRootCauseDatapoints() {
        return rootCauseDatapoints;
    }
}
