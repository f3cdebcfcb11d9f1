/*
 * Seven-parameter function type on kotlin.Function that declares no method of its own.
 */
package app.functions;

public interface SeptenaryFunction<P1, P2, P3, P4, P5, P6, P7, R> extends kotlin.Function<R> {
}
