/*
 * Declares a single factory method that returns a SingleSource of the element type.
 */
package filter.api;

import reactivex.SingleSource;

public interface Producer<T> {
  SingleSource<T> createProducer();
}
