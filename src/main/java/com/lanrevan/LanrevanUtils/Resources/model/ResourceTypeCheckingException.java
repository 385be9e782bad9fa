/*
 * A checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

/**
 * A resource was found under the asked name or id, but not of the asked type.
 */
public final class ResourceTypeCheckingException extends Exception {
    public ResourceTypeCheckingException(String message) {
        super(message);
    }
}
