/*
 * Declares native methods implemented in the AliveWMI library; the Java side holds only the last
 * error text, and execute returns query results as a WMIRecordList.
 */
package com.galvarex.alive.common.wmi;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public class WMIAccessor
{
    protected static Logger logger = LogManager.getLogger(WMIAccessor.class);

    protected long instanceId = 0;
    protected String lastError;

    /**
     * Runs once at class initialization, so a missing library fails the first use of the class
     * rather than a later native call.
     */
    static
    {
        System.loadLibrary("AliveWMI");
    }

    public String lastError()
    {
        return lastError;
    }

    public native boolean configure(String server, String username, String password, String eventLog);
    public native boolean connect();
    public native WMIRecordList execute(String query);
    public native void disconnect();
    public native void clean();
}
