/*
 * Receives the reply that confirms a card registration, holding only the registration name under
 * its Gson key. The value starts null and only deserialization fills it. A null name hashes to 0
 * and equals another null name.
 */
package payment.model

import com.google.gson.annotations.SerializedName as b_2

class ConfirmCardRegistrationResponse() {

    @b_2("registrationName")
    var registrationName: String? = null
        private set

    override fun toString(): String = "ConfirmCardRegistrationResponse(" + "registrationName=" + this.registrationName + ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfirmCardRegistrationResponse) return false
        val finalOther: ConfirmCardRegistrationResponse = other
        return this.registrationName == finalOther.registrationName
    }

    override fun hashCode(): Int {
        var result: Int = (registrationName?.hashCode() ?: 0)
        return result
    }
}
