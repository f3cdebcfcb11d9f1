/*
 * Abstract int source with a shared SECURE instance. DefaultIntSource delegates each draw to
 * SECURE and deserializes as the single ZERO instance.
 */
package app.random;

import java.io.Serializable;

public abstract class IntSource {
  public static final DefaultIntSource ZERO = new DefaultIntSource(0);

	// produce 1 random int
  public abstract int nextInt2();

  public static final IntSource SECURE = m8.b_2.a.b();


  public static final class DefaultIntSource extends IntSource implements Serializable {
    public DefaultIntSource(int value) {}

    /**
     * Serialization writes SerialHolder.INSTANCE in its place, and readResolve turns it back into
     * ZERO.
     */
    private final Object writeReplace() {
      return SerialHolder.INSTANCE;
    }

    public static final class SerialHolder implements Serializable {

    public static final SerialHolder INSTANCE = new SerialHolder();

      private final Object readResolve() {
        return ZERO;
      }
    }

    @Override
    public final int nextInt2() {
      return SECURE.nextInt2();
    }
  }
}
