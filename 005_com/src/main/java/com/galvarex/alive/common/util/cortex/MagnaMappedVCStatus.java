package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the possible Magna mapped VC status returned by Magna mapping information query.
 * 
 */
public enum MagnaMappedVCStatus {
    
    @JsonProperty("COLLECTING")
    COLLECTING,

    @JsonProperty("FAILED_TO_CONNECT")
    FAILED_TO_CONNECT;
}
