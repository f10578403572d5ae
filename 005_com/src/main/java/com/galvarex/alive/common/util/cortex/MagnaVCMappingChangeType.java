package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents how a change is made to be pushed to Magna.
 * 
 */
public enum MagnaVCMappingChangeType {

    @JsonProperty("ADDED")
    ADDED,
    
    @JsonProperty("REMOVED")
    REMOVED,

    @JsonProperty("UPDATED")
    UPDATED;
}
