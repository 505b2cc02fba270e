package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Exception thrown when encountering an invalid Base64 string
 */
public class Base64DecoderException extends Exception {
    /**
     * Constructs an exception with null as its error detail message
     */
    public Base64DecoderException() {
        // No cause is attached either; only the exception type reports the failure.
        super();
    }
}
