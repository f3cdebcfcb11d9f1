/*
 * A Flowable subscriber that also offers a per-item matches test.
 */
package filter.api;

import reactivex.FlowableSubscriber;

public interface Filter<T> extends FlowableSubscriber<T> {
  boolean matches(T t);
}
