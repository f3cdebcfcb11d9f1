@file:JvmName("d_2")

package u8

/**
 * Appends [element] to [result], through [transform] when one is given.
 */
public fun <T> appendElement(result: StringBuilder, element: T, transform: ((T) -> CharSequence)?) {
    if (transform != null)
        result.append(transform(element))
    else {
        when {
            // A null element goes through append with a null CharSequence, so it adds the text
            // "null".
            null == element -> result.append(null as CharSequence?)
            element is CharSequence -> result.append(element)
            element is Char -> result.append(element)
            else -> result.append(element.toString())
        }
    }
}

/**
 * Returns a progression that goes over the same range with the given step.
 */
public infix fun IntRange.step(step: Int): IntProgression {
    if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
    // The sign of the given step follows the range's own direction; for example, a range with step
    // -1 and step 2 gives a progression with step -2.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 */
public infix fun Int.until(to: Int): IntRange {
    // Excluding Int.MIN_VALUE leaves nothing, and to - 1 would overflow, so the empty range is
    // returned instead.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return this .. (to - 1).toInt()
}
