/*
 * Wraps a function that takes a Runnable as an Executor, so it can run Task listeners.
 */
package app.push2

import java.util.concurrent.Executor

class ExecutorAdapter(
    private val handler: (Runnable) -> Unit
) : Executor {

    override fun execute(command: Runnable) {
        handler(command)
    }
}
