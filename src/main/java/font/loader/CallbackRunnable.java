/*
 * Hands a stored value, which may be null, to a consumer when run. FontResultRunnable posts it to
 * a Handler so that delivery happens on that handler's thread.
 */
package font.loader;

public final class CallbackRunnable implements Runnable {
  public final l0.a_2 callback;
  public final Object value;

  public CallbackRunnable(l0.a_2 callback, Object value) {
    this.callback = callback;
    this.value = value;
  }

  @Override public final void run() {
    callback.accept(value);
  }
}
