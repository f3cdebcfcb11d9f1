/*
 * Computes a value on first access and caches it. Double-checked locking on the instance itself
 * means concurrent readers run the initializer at most once.
 */
package app.util

import app.base.AbstractSequence
import java.io.Serializable

class SynchronizedLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * Volatile so a value stored under the lock is seen by the unlocked fast-path read.
     */
    @Volatile private var cachedValue: Any? = AbstractSequence.UNINITIALIZED
    private val lock = this

    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== AbstractSequence.UNINITIALIZED) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = cachedValue
                if (_v2 !== AbstractSequence.UNINITIALIZED) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, cachedValue stays UNINITIALIZED and the
                    // initializer is kept, so the next access retries.
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String = if (cachedValue !== AbstractSequence.UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = SerializedLazy(value)
}
