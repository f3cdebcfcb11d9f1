package no.priteria.routeplanner.common.pilot.presentation.settings

import no.priteria.routeplanner.common.pilot.model.PushTopic

/**
 * Sorts topics by name the way people read them: case-insensitive, with runs of digits compared
 * by their value, so "Line 2" comes before "Line 10".
 */
internal fun List<PushTopic>.sortedNaturally(): List<PushTopic> =
    sortedWith { a, b -> compareNaturally(a.name, b.name) }

private val chunk = Regex("\\d+|\\D+")

private fun compareNaturally(a: String, b: String): Int {
    val left = chunk.findAll(a.lowercase()).map { it.value }.toList()
    val right = chunk.findAll(b.lowercase()).map { it.value }.toList()
    for (i in 0 until minOf(left.size, right.size)) {
        val x = left[i]
        val y = right[i]
        val result = if (x[0].isDigit() && y[0].isDigit()) {
            x.toBigInteger().compareTo(y.toBigInteger())
        } else {
            x.compareTo(y)
        }
        if (result != 0) return result
    }
    return left.size - right.size
}
