/*
 * Five-parameter function type on kotlin.Function that declares no method of its own.
 */
package app.functions;

public interface QuinaryFunction<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
}
