package com.quavatro.cyvozo.h5container.api;

/**
 * Thrown when a JS handler name cannot be registered or unregistered as asked.
 */
public class InKeJsException extends Exception {
    public InKeJsException(String message) {
        super(message);
    }
}
