// Stand-in for the Play in-app billing helper's result type (IabResult); not a served package.
package tw.misano.cecommon.utils.billing;

/**
 * Outcome of a billing call: a response code (0 = OK) and a message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // The message is kept verbatim, while IabResult appends the response's description.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingClient.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
