/*
 * Holds three optional reflected methods in a Methods triple, with EMPTY as the all-null triple
 * and a mutable static instance that stays null until something assigns it.
 */
package coroutines.internal;

import java.lang.reflect.Method;

public final class MethodCache {

  public static final Methods EMPTY = new Methods(null, null, null);

  public static Methods instance;

  public static final class Methods {

    public final Method first;

    public final Method second;

    public final Method third;

    public Methods(Method first, Method second, Method third) {
      this.first = first;
      this.second = second;
      this.third = third;
    }
  }
}
