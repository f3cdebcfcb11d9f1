/*
 * Base for suspend lambdas with a fixed arity of two. toString shows the lambda form when no
 * completion is attached and the continuation form otherwise.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class Lambda2Impl : LambdaContinuation, FunctionBase<Any?> {
    constructor(completion: Continuation<Any?>?) : super(completion)

    final override val arity: Int
        get() = 2

    final override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
