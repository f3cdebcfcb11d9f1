/*
 * Base for suspend lambdas whose arity is passed in. The one-argument constructor leaves
 * completion null, so toString renders the instance as a lambda.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class LambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?
) :
    ContinuationImpl(completion),
    FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
