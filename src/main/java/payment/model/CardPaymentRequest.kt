/*
 * Holds the body of a card payment request for Gson. The constructor copies the order id,
 * registration name and optional registration id into private fields, and every instance also gets
 * the same two callback addresses. Each field carries a SerializedName key, so the JSON names stay
 * fixed even if the properties are renamed. There are no getters, so the values leave the object
 * only through serialization, toString, equals and hashCode.
 */
package payment.model

import com.google.gson.annotations.SerializedName as b_2

class CardPaymentRequest(orderId: String, registrationName: String, registrationId: String?) {

    @b_2("completeUrl")
    private val completeUrl: String = "http://callback.example/ok"

    @b_2("cancelUrl")
    private val cancelUrl: String = "http://callback.example/cancel"

    @b_2("orderId")
    private val orderId: String = orderId

    @b_2("registrationName")
    private val registrationName: String = registrationName

    @b_2("registrationId")
    private val registrationId: String? = registrationId

    override fun toString(): String = "CardPaymentRequest(" + "completeUrl=" + this.completeUrl + ", " + "cancelUrl=" + this.cancelUrl + ", " + "orderId=" + this.orderId + ", " + "registrationName=" + this.registrationName + ", " + "registrationId=" + this.registrationId + ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardPaymentRequest) return false
        val finalOther: CardPaymentRequest = other
        return this.completeUrl == finalOther.completeUrl && this.cancelUrl == finalOther.cancelUrl && this.orderId == finalOther.orderId && this.registrationName == finalOther.registrationName && this.registrationId == finalOther.registrationId
    }

    override fun hashCode(): Int {
        // Combines the same five fields as equals, in the same order, with the usual
        // multiply-by-31 chain, so equal requests hash equally; a null registrationId adds 0.
        var result: Int = completeUrl.hashCode()
        result = 31 * result + cancelUrl.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + registrationName.hashCode()
        result = 31 * result + (registrationId?.hashCode() ?: 0)
        return result
    }
}
