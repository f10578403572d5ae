package com.galvarex.alive.common.util;

/**
 * Base of the responses a managed vCenter node sends back.
 */
public abstract class VcCommunicationResponse {
}
