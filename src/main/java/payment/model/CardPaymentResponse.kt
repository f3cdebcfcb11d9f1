/*
 * Receives a card payment reply through Gson. Both fields start null and have private setters, so
 * outside code can read them but not assign them, while Gson fills the fields directly. A key
 * missing from the JSON leaves its field null, which equals, hashCode and toString all accept.
 */
package payment.model

import com.google.gson.annotations.SerializedName as b_2

class CardPaymentResponse() {

    @b_2("webViewUrl")
    var webViewUrl: String? = null
        private set

    @b_2("paymentId")
    var paymentId: String? = null
        private set

    override fun toString(): String = "CardPaymentResponse(" + "webViewUrl=" + this.webViewUrl + ", " + "paymentId=" + this.paymentId + ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardPaymentResponse) return false
        val finalOther: CardPaymentResponse = other
        return this.webViewUrl == finalOther.webViewUrl && this.paymentId == finalOther.paymentId
    }

    override fun hashCode(): Int {
        var result: Int = (webViewUrl?.hashCode() ?: 0)
        result = 31 * result + (paymentId?.hashCode() ?: 0)
        return result
    }
}
