/*
 * A fold step that ignores the element and adds one to the count.
 */
package app.flow3

import kotlin.coroutines.CoroutineContext

object IncrementFunction : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(p0: Int, p1: CoroutineContext.Element): Int {
        return p0 + 1
    }
}
