/*
 * Unchecked exception carrying a message; RESOURCE_IDENTIFIER_NOT_MUTABLE supplies a ready-made
 * message text for it.
 */
package com.hp.asi.hpstorage.adapter.exception;

public class ResourceIdentifierNotMutable extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static String RESOURCE_IDENTIFIER_NOT_MUTABLE = "Resource Identifier not mutable";

    public ResourceIdentifierNotMutable(String message) {
        super(message);
    }
}
