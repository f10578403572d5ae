/*
 * Lists four policies, each with an explicit id from -1 to 2 that does not depend on declaration
 * order; get scans all constants for a matching id and throws RuntimeException for any other id,
 * such as 3.
 */
package com.galvarex.alive.common.adapter3.config;

public enum HAPolicy    { 
  
    /* explicit ids, independent of the ordinal */
    NONE (-1),
    BUFFER_PERCENT (0),
    RESOURCE_COUNT (1),
    DEDICATED_RESOURCES (2);

    public final int id;

    HAPolicy(int id) {
        this.id = id;
    }

    public static HAPolicy get(int id) {
        for (HAPolicy p : values()) {
            if (p.id == id) {
                return p;
            }
        }
        throw new RuntimeException("Unknown policy id: " + id);
    }

}
