// Stand-in for the monitoring server's AlarmResourceTuple: an alarm's UUID with its resource's internal id.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.Objects;
import java.util.UUID;

public class AlarmResourceTuple {
    private final Integer resourceId;
    private final UUID alarmUuid;

    public AlarmResourceTuple(Integer resourceId, UUID alarmUuid) {
        this.resourceId = resourceId;
        this.alarmUuid = alarmUuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmResourceTuple && Objects.equals(resourceId, ((AlarmResourceTuple) o).resourceId)
                && Objects.equals(alarmUuid, ((AlarmResourceTuple) o).alarmUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, alarmUuid);
    }
}
