package com.galvarex.alive.common.adapter3;

/**
 * ContentType display HttpURLConnection content types.
 *
 */
public enum ContentType {

    /**
     * Only two formats exist; no constant stands for an unknown type.
     */
    JSON, TEXT;

}
