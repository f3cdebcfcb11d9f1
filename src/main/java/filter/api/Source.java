/*
 * Declares a single factory method that returns a MaybeSource of the element type.
 */
package filter.api;

import reactivex.MaybeSource;

public interface Source<T> {
  MaybeSource<T> createSource();
}
