package download;

/**
 * Told by a payment step when the payment provider has given a reference for the order.
 */
public interface PaymentListener {

    void onPaymentReference(String paymentReference);
}
