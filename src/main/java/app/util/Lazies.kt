/*
 * Picks a Lazy implementation by thread-safety mode: SYNCHRONIZED locks, PUBLICATION uses
 * PaymentMethod2, and NONE has no locking.
 */
package app.util

import kotlin.LazyThreadSafetyMode

object Lazies {
    fun <T> lazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
        LazyThreadSafetyMode.PUBLICATION -> PaymentMethod2(initializer)
        LazyThreadSafetyMode.NONE -> UnsafeLazy(initializer)
    }
}
