/*
 * Gives every object a log tag equal to its class's simple name.
 */
package no.priteria.routeplanner.common.util

val Any.TAG: String get() = javaClass.simpleName
