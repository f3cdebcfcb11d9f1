/*
 * Gson wrapper holding the name of a place the journey passes.
 */
package transit.siri

import com.google.gson.annotations.SerializedName

data class Via(
    @SerializedName("placeName")
    val placeName: String?
)
