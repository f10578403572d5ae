package com.galvarex.alive.common.util;

/**
 * Types of the requests sent to a managed vCenter node.
 */
public enum VcCommReqTypes {
    SCAN_ORPHAN_FILES
}
