/*
 * Takes one value and returns nothing, as a single-method callback.
 */
package app.functional;

public interface ValueConsumer<T> {

    void accept(T item);
}
