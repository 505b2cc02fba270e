/*
 * Outcome handed to BillingCallback listeners. It pairs a success flag and a message with the
 * BillingManager that produced it.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Class returned to interested callbacks upon completion of a billing action.
 */
public final class PurchasedControlsResult {
    final BillingManager owner;

    public final boolean success;
    /**
     * Readable detail; when a query is refused, BillingTest expects the helper's busy text here.
     */
    public final String message;

    /**
     * Immutable. Owner is package-private, so callers outside this package see only success and
     * message.
     */
    public PurchasedControlsResult(BillingManager owner, boolean success, String message) {
        this.owner = owner;

        this.success = success;
        this.message = message;
    }
}
