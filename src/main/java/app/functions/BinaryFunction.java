/*
 * Generic two-argument function type built on Kotlin's kotlin.Function marker.
 */
package app.functions;

public interface BinaryFunction<P1, P2, R> extends kotlin.Function<R> {

    R invoke(P1 first, P2 second);
}
