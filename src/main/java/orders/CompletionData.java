package orders;

import app.model.ProductMedium;

import java.io.Serializable;

/**
 * What ManualActivationActivity needs to complete an already paid purchase (action
 * action_complete_purchase): the payment id it returns, and where the ticket is picked up.
 */
public class CompletionData implements Serializable {
    public final String paymentId;
    public final String travelDocumentId;
    public final ProductMedium productMedium;
    public final String pickupUrl;

    public CompletionData(String paymentId, String travelDocumentId, ProductMedium productMedium, String pickupUrl) {
        this.paymentId = paymentId;
        this.travelDocumentId = travelDocumentId;
        this.productMedium = productMedium;
        this.pickupUrl = pickupUrl;
    }
}
