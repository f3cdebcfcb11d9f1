/*
 * Maps one value to another and lets the mapping throw IOException.
 */
package app.functional;

import java.io.IOException;

public interface ThrowingFunction<T, R> {

    R apply(T item) throws IOException;
}
