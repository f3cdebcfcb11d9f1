/*
 * Creates threads named "fonts-androidx" that set their own Android thread priority to 10 as soon
 * as they start running.
 */
package font.loader;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
  public final String threadName = "fonts-androidx";
  public final int threadPriority = 10;

  public static final class PriorityThread extends Thread {
    public final int priority;

    public PriorityThread(Runnable target, String name, int priority) {
      super(target, name);
      this.priority = priority;
    }

    @Override public final void run() {
      // Process.setThreadPriority applies to the calling thread, so it is called inside run on the
      // new thread rather than in newThread on the creating one.
      android.os.Process.setThreadPriority(priority);
      super.run();
    }
  }

  @Override public final Thread newThread(Runnable runnable) {
    return new PriorityThread(runnable, threadName, threadPriority);
  }
}
