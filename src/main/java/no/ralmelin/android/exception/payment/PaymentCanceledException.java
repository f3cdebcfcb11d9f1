/*
 * Checked exception with a fixed message for a payment aborted by the user.
 */
package no.ralmelin.android.exception.payment;

public final class PaymentCanceledException extends Exception {

    public PaymentCanceledException() {
        super("Payment process aborted by user!");
    }

}
