/*
 * Gson model of a leg's product, with every field a string read from its matching JSON key.
 */
package app.trip

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each field stays null when its key is absent.
 */
data class Product(
    @b_2("name")
    val name: String? = null,
    @b_2("num")
    val num: String? = null,
    @b_2("catCode")
    val catCode: String? = null,
    @b_2("catOutS")
    val catOutS: String? = null,
    @b_2("catOutL")
    val catOutL: String? = null,
    @b_2("operatorCode")
    val operatorCode: String? = null,
    @b_2("operator")
    val operator: String? = null
)
