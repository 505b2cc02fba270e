package com.prirevio.dcsvirtualcockpit;

/**
 * Callback for reporting string messages.
 */
public interface StringCallback {

    /*
     * Methods
     */

    /**
     * Reports a String value.
     * @param value The String to report.
     */
    void report(String value);
}
