/*
 * A fold step that counts how many elements of an emission context agree with the context the
 * SafeCollector collects in. Each element other than the Job must be the very same instance, or
 * Int.MIN_VALUE is returned. The Job element is checked against the collector's job by walking up
 * parents. If the walk does not reach that job, an IllegalStateException is thrown.
 */
package app.flow3

import app.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.o_2

class FlowContextCheck(@JvmField val flow: SafeCollector<*>) : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(p0: Int, p1: CoroutineContext.Element): Int {
        val key = p1.key
        val expected = flow.collectContext[key]
        // Example: a running count of 2 with an identical non-Job element gives 3, while a
        // different instance gives Int.MIN_VALUE.
        return if (key != Job.Key) {
            if (p1 !== expected) Int.MIN_VALUE else p0 + 1
        } else {
            val jobFlow = expected as Job?
            // Walk up through scope coroutines until the collector's job or a job that is no scope is reached
            var emissionParent: Job? = p1 as Job?
            while (emissionParent != null) {
                // The walk stops at the collector's job or at the first job that is not an o_2,
                // whose parent is never followed.
                if (emissionParent === jobFlow || emissionParent !is o_2<*>) {
                    break
                }
                emissionParent = emissionParent.r()?.parent
            }

            check(emissionParent === jobFlow) {
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $emissionParent, expected child of $jobFlow.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            }
            // The Job element adds to the count only when the collect context has a job; when it
            // has none, the check above required the walk to end at null.
            if (jobFlow != null) {
                p0 + 1
            } else {
                p0
            }
        }
    }
}
