package app.injection

/**
 * One-shot view-state event carrying a value: the value is handed out once, later reads give null,
 * so a state replayed to a new subscriber does not repeat the event.
 */
open class Value<T : Any>(private val content: T) {

    private var handled = false

    @Synchronized
    fun valueDeleteProfile(): T? {
        if (handled) {
            return null
        }
        handled = true
        return content
    }
}
