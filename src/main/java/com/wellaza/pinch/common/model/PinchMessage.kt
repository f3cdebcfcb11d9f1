/*
 * Carries one message's identifiers, display text, image and link, timestamps and opened flag.
 */
package com.wellaza.pinch.common.model

data class PinchMessage(
    val messageId: String?,
    val deliveryId: String?,
    val title: String?,
    val body: String?,
    val imgUrl: String?,
    val url: String?,
    val created: Long,
    val expiry: Long,
    val opened: Boolean
)
