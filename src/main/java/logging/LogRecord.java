/*
 * Mutable holder for one queued log call: the logger that recorded it and its argument array,
 * which may be null.
 */
package logging;

import jd.g_2;

public final class LogRecord implements id.b_2 {
  public g_2 logger;
  public Object[] arguments;
}
