/*
 * Wraps FlowCollector.emit as a suspending two-argument function object that forwards each value.
 */
package app.flow3

import kotlinx.coroutines.flow.FlowCollector

object EmitFunction : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend operator fun invoke(p0: FlowCollector<Any?>, p1: Any?) {
        return p0.emit(p1)
    }
}
