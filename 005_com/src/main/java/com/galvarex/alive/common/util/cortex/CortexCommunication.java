package com.galvarex.alive.common.util.cortex;

/**
 * Processes Cortex requests.
 * 
 */
public interface CortexCommunication {

    /**
     * Processes a Cortex request.
     * 
     * @param request
     *            a Cortex request.
     * @return response from Cortex server.
     */
    public CortexResponse processCortexRequest(CortexRequest request);
}
