// Stand-in for the monitoring server's ObjectType (the kind of a stored document).
package com.vmware.vcops.platform.common;

public enum ObjectType {
    ALERT
}
