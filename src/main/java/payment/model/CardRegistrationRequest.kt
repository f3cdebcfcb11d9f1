/*
 * Serves as the body that starts a card registration, carrying only the two fixed callback
 * addresses under their Gson keys. The class takes no inputs, so every instance holds the same
 * values; any two instances are therefore equal and share one hash code.
 */
package payment.model

import com.google.gson.annotations.SerializedName as b_2

class CardRegistrationRequest() {

    @b_2("completeUrl")
    private val completeUrl: String = "http://callback.example/ok"

    @b_2("cancelUrl")
    private val cancelUrl: String = "http://callback.example/cancel"

    override fun toString(): String = "CardRegistrationRequest(" + "completeUrl=" + this.completeUrl + ", " + "cancelUrl=" + this.cancelUrl + ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardRegistrationRequest) return false
        val finalOther: CardRegistrationRequest = other
        return this.completeUrl == finalOther.completeUrl && this.cancelUrl == finalOther.cancelUrl
    }

    override fun hashCode(): Int {
        var result: Int = completeUrl.hashCode()
        result = 31 * result + cancelUrl.hashCode()
        return result
    }
}
