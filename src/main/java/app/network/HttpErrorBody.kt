/*
 * Gson maps the JSON fields "code" and "message" onto this error payload. Equality and hashing
 * compare both fields, and toString prints them under the label HttpResponseNotOkBody.
 */
package app.network

import com.google.gson.annotations.SerializedName as b_2

class HttpErrorBody {
    @field:b_2("code")
    var code: String? = null
        /**
         * The setter is private, so code is filled in by Gson reflection, not by callers.
         */
        private set

    @field:b_2("message")
    private var message: String? = null

    override fun toString(): String {
        return "HttpResponseNotOkBody(code=$code, message=$message)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpErrorBody) return false

        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }
}
