package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Request to a managed node to reply with the file structures of its datastores.
 * The message contains the timeout(ms) to wait for the managed node to process the command.
 */
public class VcScanOrphanFilesRequest extends VcCommunicationRequest implements Serializable {
    private static final long serialVersionUID = -833348689394409875L;
    
    /**
     * The timeout per communication cycle in milliseconds
     */
    private long timeout;
    
    /**
     * t is the timeout per communication cycle, in milliseconds.
     */
    public VcScanOrphanFilesRequest(long t) {
        timeout = t;
    }
    
    /**
     * Sets the timeout in millisecond
     * @param t Timeout in millisecond
     */
    public void setTimeout(long t) {
        this.timeout = t;
    }
    
    /**
     * @return Returns the timeout in milliseconds
     */
    public long getTimeout() {
        return this.timeout;
    }
    
    /**
     * Returns the type of the request
     *
     * @return The request type
     */
    @Override
    public VcCommReqTypes getRequestType() {
        // Fixed type for every instance. It does not depend on the timeout or any other state.
        return VcCommReqTypes.SCAN_ORPHAN_FILES;
    }
}
