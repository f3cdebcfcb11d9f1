/*
 * A single-method check that answers true or false for one item.
 */
package app.functional;

public interface ItemPredicate<T> {

    boolean test(T item);
}
