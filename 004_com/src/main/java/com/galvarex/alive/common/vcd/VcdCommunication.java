package com.galvarex.alive.common.vcd;

/**
 * This interface represents the abstraction of the VCD communication handling.
 * 
 */
public interface VcdCommunication {
    /**
     * This method handles a VCD communication request.
     * 
     * @param request {@link VcdCommunicationRequest}.
     * @return {@link VcdCommunicationResponse}.
     */
    VcdCommunicationResponse handleVcdCommunication(VcdCommunicationRequest request);
}
