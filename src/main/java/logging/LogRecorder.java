/*
 * A logger that writes nothing itself. Every call appends a LogRecord holding this logger and the
 * call's arguments to a queue supplied by the caller. Calls that carry only a tag, or a message
 * with a throwable, record null arguments. Tags are never stored.
 */
package logging;

import java.io.Serializable;
import java.util.Queue;

import hd.b_2;

import jd.g_2;

public final class LogRecorder implements b_2 {
  public final g_2 logger;
  public final String loggerName;
  public final Queue<LogRecord> records;

  public LogRecorder(g_2 logger, Queue<LogRecord> records) {
    this.logger = logger;
    // The name is read once from the logger's f field at construction and returned by getName from
    // then on.
    this.loggerName = logger.f;
    this.records = records;
  }

  @Override public void a(String tag) {
    addRecord(null);
  }

  @Override public void c(Object message, String tag) {
    addRecord(new Object[] { message });
  }

  /**
   * Always returns true.
   */
  @Override public boolean d() {
    return true;
  }

  @Override public void g(Object message, String tag) {
    addRecord(new Object[] { message });
  }

  @Override public String getName() {
    return loggerName;
  }

  @Override public void h(String tag) {
    addRecord(null);
  }

  @Override public void i(Object a, Object b, String tag) {
    addRecord(new Object[] { a, b });
  }

  @Override public void j(String a, Serializable b, String tag) {
    addRecord(new Object[] { a, b });
  }

  @Override public void b(String msg, Throwable t) {
    addRecord(null);
  }

  @Override public void f(String msg, Throwable t) {
    addRecord(null);
  }

  /**
   * The varargs array is stored as is, so a caller that passes its own array and later changes it
   * also changes the record.
   */
  @Override public void e(Object... all) {
    addRecord(all);
  }

  public final void addRecord(Object[] all) {
    LogRecord record = new LogRecord();
    long timestamp = System.currentTimeMillis();
    record.logger = logger;
    record.arguments = all;
    String threadName = Thread.currentThread().getName();
    // Queue.add throws IllegalStateException if the supplied queue is capacity-bounded and full.
    records.add(record);
  }
}
