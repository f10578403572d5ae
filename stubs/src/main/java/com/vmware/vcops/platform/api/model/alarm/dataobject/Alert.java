// Stand-in for the monitoring server's Alert model: only its impact kinds.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class Alert {
    public enum AlertImpact {
        HEALTH, RISK
    }
}
