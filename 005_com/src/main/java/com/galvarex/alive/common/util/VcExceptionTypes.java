package com.galvarex.alive.common.util;

/**
 * Known VC exceptions.
 *
 */
public enum VcExceptionTypes {
    /** Locale was not valid or not supported */
    INVALID_LOCALE,
    /** Username or/and password was not correct */
    INVALID_LOGIN,
    /** Already Registered */
    EXTENSION_EXISTS_EXCEPTION,
    /** Some other VC exception */
    VC_EXCEPTION,
    /** Some other exception on the VC adapter side */
    ERROR,
    /** Insufficient permission */
    NO_PERMISSION,
    /** The VC version does not support PDRS features */
    PDRS_UNSUPPORTED_VC_VERSION,
    /** The PdrsProvider is already registered on the VC */
    PDRS_PROVIDER_EXISTS,
    /** The request was invalid */
    INVALID_REQUEST;
}
