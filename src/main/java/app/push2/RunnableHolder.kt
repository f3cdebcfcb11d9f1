@file:JvmName("RunnableHolder")

package app.push2

/** Runs each [Runnable] directly on the thread that hands it over. */
@JvmField
val runner: (Runnable) -> Unit = Runnable::run
