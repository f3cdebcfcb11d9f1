package app.util

import java.io.Serializable

/**
 * A serializable pair of two values.
 */
data class Pair<A, B>(val first: A, val second: B) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any Pair is comparable regardless of type arguments, since generics are erased at
        // runtime.
        if (other !is Pair<*, *>) return false
        return this.first == other.first && this.second == other.second
    }

    override fun hashCode(): Int {
        // Null parts hash as 0. For example, (null, null) hashes to 0.
        return (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
    }

    /**
     * Returns string representation of this [Pair] including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"
}
