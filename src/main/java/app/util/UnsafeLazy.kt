/*
 * Computes a value on first access and caches it with no locking, so the check and store are not
 * atomic across threads.
 */
package app.util

import app.base.AbstractSequence
import java.io.Serializable

class UnsafeLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    private var cachedValue: Any? = AbstractSequence.UNINITIALIZED

    override val value: T
        get() {
            if (cachedValue === AbstractSequence.UNINITIALIZED) {
                val typedValue = initializer!!()
                cachedValue = typedValue
                // Clearing the initializer drops its reference and anything it captured; a
                // throwing initializer leaves both fields unchanged for a retry.
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return cachedValue as T
        }

    override fun toString(): String = if (cachedValue !== AbstractSequence.UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = SerializedLazy(value)
}
