package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the possible Magna collector status returned by Magna mapping information query.
 * 
 */
public enum MagnaCollectorStatus {

    @JsonProperty("RUNNING")
    RUNNING,
    
    @JsonProperty("CREATED")
    CREATED,
    
    @JsonProperty("RETIRED")
    RETIRED,
    
    @JsonProperty("INACTIVE")
    INACTIVE;
}
