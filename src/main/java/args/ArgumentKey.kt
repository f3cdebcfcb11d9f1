package args

import java.io.Serializable

/**
 * Names one entry of a Bundle (fragment arguments, intent extras, saved state); [T] is the type
 * stored under it.
 */
class ArgumentKey<T>(@JvmField val key: String) : Serializable {

    /** The same key; some callers read it under this name. */
    @JvmField val name: String = key

    /** The same key; some callers read it under this name. */
    @JvmField val value: String = key

    override fun toString(): String = key
}
