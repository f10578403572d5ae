package com.galvarex.alive.common.util;

/**
 * How a traversal spec filters the relations it follows (describe.xml "filterType").
 */
public enum TraversalFilterType {
    /**
     * This is the only value, so every traversal spec gets this filter type.
     */
    GENERIC_RELATION
}
