/*
 * Pairs a response code with a message that always contains the code's description.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Outcome of a billing call: the store's response code (0 is success, negative codes are the
 * helper's own) and a message.
 */
public final class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // An empty or blank message becomes the description alone; otherwise the description is
        // appended, so code 7 with "Unable to buy item." reads "Unable to buy item. (response:
        // 7:Item Already Owned)".
        this.message = (message == null || message.trim().length() == 0)
                ? IabHelper.getResponseDesc(response)
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
