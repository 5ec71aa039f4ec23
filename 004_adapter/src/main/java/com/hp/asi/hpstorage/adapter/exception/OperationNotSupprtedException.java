/*
 * Unchecked exception carrying a message; OBJECT_TYPE_NOT_SUPPORTED supplies a ready-made message
 * text for it.
 */
package com.hp.asi.hpstorage.adapter.exception;

public class OperationNotSupprtedException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    
    public static String OBJECT_TYPE_NOT_SUPPORTED = "Object type not supported";

    public OperationNotSupprtedException(String message) {
        super(message);
    }
}
