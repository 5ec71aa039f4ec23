/*
 * Unchecked exception carrying a message; RESOURCE_NOT_FOUND offers a standard message for it.
 */
package com.hp.asi.hpstorage.adapter.exception;

public class ResourceNotFound extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static String RESOURCE_NOT_FOUND = "Resource not found";

    public ResourceNotFound(String message) {
        super(message);
    }
}
