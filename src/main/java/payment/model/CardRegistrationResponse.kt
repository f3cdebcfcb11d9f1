/*
 * Receives the reply to a card registration through Gson: a web view address and a registration
 * id. Both start null and have private setters, so outside code can read but not assign them. A
 * key missing from the JSON leaves its field null, and a null field adds 0 to the hash.
 */
package payment.model

import com.google.gson.annotations.SerializedName as b_2

class CardRegistrationResponse() {

    @b_2("webViewUrl")
    var webViewUrl: String? = null
        private set

    @b_2("registrationId")
    var registrationId: String? = null
        private set

    override fun toString(): String = "CardRegistrationResponse(" + "webViewUrl=" + this.webViewUrl + ", " + "registrationId=" + this.registrationId + ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardRegistrationResponse) return false
        val finalOther: CardRegistrationResponse = other
        return this.webViewUrl == finalOther.webViewUrl && this.registrationId == finalOther.registrationId
    }

    override fun hashCode(): Int {
        var result: Int = (webViewUrl?.hashCode() ?: 0)
        result = 31 * result + (registrationId?.hashCode() ?: 0)
        return result
    }
}
