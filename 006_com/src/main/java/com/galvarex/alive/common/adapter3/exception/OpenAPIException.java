package com.galvarex.alive.common.adapter3.exception;

/**
 * Thrown by the open data import API ({@code OpenDataImporter3}) when a request fails.
 */
public class OpenAPIException extends Exception {
    private static final long serialVersionUID = -7458032197365522041L;
}
