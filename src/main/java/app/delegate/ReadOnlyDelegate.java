/*
 * Read-only property delegate contract: returns a property's value for its owner.
 */
package app.delegate;

import kotlin.reflect.KProperty;

public interface ReadOnlyDelegate<T, V> {
    V getValue(T thisRef, KProperty<?> property);
}
