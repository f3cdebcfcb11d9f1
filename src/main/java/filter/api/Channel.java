/*
 * Joins the QueueFuseable and Subscription contracts into one type for an implementer.
 */
package filter.api;

import reactivestreams.Subscription;

public interface Channel<T> extends QueueFuseable<T>, Subscription {}
