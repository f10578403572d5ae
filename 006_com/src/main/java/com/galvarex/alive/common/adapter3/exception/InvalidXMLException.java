package com.galvarex.alive.common.adapter3.exception;

/**
 * Thrown when an XML document does not have the expected structure.
 */
public class InvalidXMLException extends Exception {
    private static final long serialVersionUID = 1913250358120367582L;

    public InvalidXMLException(String message) {
        super(message);
    }
}
