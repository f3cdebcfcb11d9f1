/*
 * Pairs a birth year with a gender that has a numeric code.
 */
package com.wellaza.pinch.common.model

data class DemographicProfile(val birthYear: Int, val gender: Gender) {
    /**
     * Declared in the body, so equals, hashCode and toString ignore it.
     */
    val timestamp = System.currentTimeMillis()

    enum class Gender(val numericValue: Int) {
        UNKNOWN(0),
        MALE(1),
        FEMALE(2);
    }
}
