package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult (an error).
 */
public class IabException extends Exception {

    /**
     * Package-private; holds the response code and message passed to a public constructor.
     */
    BillingResult result;

    private IabException(BillingResult r) {
        this(r, null);
    }

    private IabException(BillingResult r, Exception cause) {
        // getMessage returns the BillingResult's message, so the exception text and result agree.
        super(r.message, cause);
        this.result = r;
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }
}
