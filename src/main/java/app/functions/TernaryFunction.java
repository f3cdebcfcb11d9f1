/*
 * Function type whose single method takes a flow collector and two untyped arguments and returns
 * Object.
 */
package app.functions;

public interface TernaryFunction<P1, P2, P3, R> extends kotlin.Function<R> {

    Object invokeWithFlow(kotlinx.coroutines.flow.FlowCollector<?> collector, Object first, Object second);
}
