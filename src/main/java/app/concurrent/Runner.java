/*
 * Runs a Task that produces a value of type T and returns that value to the caller.
 */
package app.concurrent;

public interface Runner {
    <T> T execute(Task<T> task);

    public interface Task<T> {
        T get();
    }
}
