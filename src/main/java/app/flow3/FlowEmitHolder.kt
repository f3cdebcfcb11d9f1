/*
 * Exposes EmitFunction in its JVM calling shape, which takes an explicit Continuation.
 */
package app.flow3

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

@JvmField
val emitFunction = EmitFunction as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
