package no.priteria.routeplanner.common.util

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 *
 * By means provided in this class one can assert that an event has only been handled once.
 */
class Event<T>(
    private val content: T,
    private var isHandled: Boolean = false
) {

    /**
     * The first call returns the content and marks it handled; every later call returns null, so
     * only one observer acts on it.
     */
    fun getContentIfNotHandled(): T? =
        if (isHandled) null
        else {
            isHandled = true
            content
        }

    /**
     * Returns the content whether or not it was handled, and leaves the handled flag unchanged.
     */
    fun peekContent(): T = content
}
