package com.sollario.exception;

/**
 * Thrown when a call action has no stored SIP account to use.
 */
public class CanNotMakeCallException extends Exception {

    /**
     * Carries only the message; no cause is chained.
     */
    public CanNotMakeCallException(String message) {
        super(message);
    }
}
