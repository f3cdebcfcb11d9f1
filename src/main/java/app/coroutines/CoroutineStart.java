/*
 * Enumerates four start options: DEFAULT, LAZY, ATOMIC and UNDISPATCHED.
 */
package app.coroutines;

public enum CoroutineStart {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;
}
