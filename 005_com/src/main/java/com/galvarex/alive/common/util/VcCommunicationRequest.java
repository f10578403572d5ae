package com.galvarex.alive.common.util;

/**
 * Base of the requests sent to a managed vCenter node; each names its type.
 */
public abstract class VcCommunicationRequest {
    /**
     * @return The request type
     */
    public abstract VcCommReqTypes getRequestType();
}
