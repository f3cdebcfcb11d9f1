package app.functions;

/**
 * Three-parameter function type; its one declared method takes a flow collector plus two values.
 */
public interface TernaryFunction<P1, P2, P3, R> extends f8.a_2<R> {

    Object invokeWithFlow(kotlinx.coroutines.flow.a_2 collector, Object first, Object second);
}
