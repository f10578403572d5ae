// Stand-in for the monitoring server's ResourceHealthData: the health history stored with an alert.
package com.vmware.statsplatform.persistence.alert;

import java.util.List;

public class ResourceHealthData {
    private final List<ResourceHealthDatapoint> historyDatapoint;

    public ResourceHealthData(List<ResourceHealthDatapoint> historyDatapoint) {
        this.historyDatapoint = historyDatapoint;
    }

    public List<ResourceHealthDatapoint> getHistoryDatapoint() {
        return historyDatapoint;
    }
}
