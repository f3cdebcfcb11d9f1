/*
 * Gson model of one leg of a trip: each property is read from the JSON key named in its b_2
 * annotation, and the endpoints and product nest as OriginDestination and Product objects.
 */
package app.trip

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property defaults to null, so a missing key leaves it null, and notes and stops stay
 * untyped lists.
 */
data class Leg(
    @b_2("idx")
    val idx: Int? = null,
    @b_2("name")
    val name: String? = null,
    @b_2("transportNumber")
    val transportNumber: String? = null,
    @b_2("dist")
    val dist: Int? = null,
    @b_2("transportCategory")
    val transportCategory: String? = null,
    @b_2("type")
    val type: String? = null,
    @b_2("direction")
    val direction: String? = null,
    @b_2("Origin")
    val origin: OriginDestination? = null,
    @b_2("Destination")
    val destination: OriginDestination? = null,
    @b_2("Notes")
    val notes: List<Any?>? = null,
    @b_2("Product")
    val product: Product? = null,
    @b_2("Stops")
    val stops: List<Any?>? = null
)
