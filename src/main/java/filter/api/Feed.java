/*
 * Joins the QueueFuseable and Disposable contracts into one type for an implementer.
 */
package filter.api;

import disposables.Disposable;

public interface Feed<T> extends QueueFuseable<T>, Disposable {}
