/*
 * Four-argument function type on kotlin.Function, called through invokeQuaternary rather than
 * invoke.
 */
package app.functions;

public interface QuaternaryFunction<P1, P2, P3, P4, R> extends kotlin.Function<R> {

    R invokeQuaternary(P1 first, P2 second, P3 third, P4 fourth);
}
