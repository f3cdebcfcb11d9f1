/*
 * Declares a single factory method that returns an ObservableSource of the element type.
 */
package filter.api;

import reactivex.ObservableSource;

public interface Provider<T> {
  ObservableSource<T> createProvider();
}
