/*
 * Holds one message for kotlinx serialization, with several properties read and written under
 * different serialized key names.
 */
package com.wellaza.pinch.core.model.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key may be absent; a missing expireTime or timestamp
 * becomes the current epoch milliseconds when the object is created.
 */
@Serializable
data class PinchMessageDto (

    val url         : String? = null,

    @SerialName("expireTime")
    val expiry      : Long    = System.currentTimeMillis(),

    @SerialName("timestamp")
    val created     : Long    = System.currentTimeMillis(),

    @SerialName("messageTitle")
    val title       : String? = null,

    @SerialName("messageBody")
    val body        : String? = null,

    @SerialName("messageImageUrl")
    val imgUrl      : String? = null,

    val deliveryId  : String? = null,
    val messageId   : String? = null,

    val opened      : Boolean = false
)
