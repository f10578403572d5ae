/*
 * Lists collector kinds; isRemote counts both REMOTE and CLOUD_PROXY as remote, and INTERNAL or
 * null as not.
 */
package com.vmware.vrops.collector;

public enum CollectorType
{
    INTERNAL,
    REMOTE,
    CLOUD_PROXY;

    public static boolean isRemote(CollectorType type)
    {
        return type == REMOTE || type == CLOUD_PROXY;
    }
}
