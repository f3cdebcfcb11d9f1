/*
 * Sealed family of push payloads whose only kind carries a message and an expiry.
 */
package app.push2

sealed class PushMessage {

    data class FaraPushMessage(val message: String, val expiry: Long) : PushMessage()
}
