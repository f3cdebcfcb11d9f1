package app.util

import java.io.Serializable

class Result<out T> : Serializable {
    companion object {

        /**
         * Returns the exception only when given a Failure. Any other value, including null, yields
         * null.
         */
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? =
            if (value is Result.Failure) value.exception else null
    }

    /**
     * Represents an internal state holder for a failure result.
     *
     * @property exception the exception (error) that occurred
     */
    class Failure(
        @JvmField
        public val exception: Throwable
    ) : Serializable {
        /**
         * Failures are equal when their exceptions are equal, which matches hashCode.
         */
        override fun equals(other: Any?): Boolean = other is Result.Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
