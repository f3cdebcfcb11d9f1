/*
 * Turns a font request into a typeface or a numeric failure code. The cache is checked first under
 * the caller's key. On a miss, the provider is queried, its status is mapped to a result code, and
 * only on code 0 is a typeface built and cached. It also holds the shared single-thread executor,
 * plus the lock and the map of pending callbacks that FontResultConsumer uses to deliver one
 * result to every waiter on a key.
 */
package font.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FontFetcher {
  /**
   * Built with 16. fetchFont reads it with a and writes to it with b only after a typeface has
   * been built.
   */
  public static final r.f_2<String, Typeface> typefaceCache = new r.f_2<>(16);
  public static final ThreadPoolExecutor executor;
  /**
   * Guards pendingCallbacks, whose lists are taken and removed under this lock in
   * FontResultConsumer.
   */
  public static final Object lock;
  public static final r.h_2<String, ArrayList<l0.a_2<FontResult>>> pendingCallbacks;

  /**
   * Code 0 always comes with a typeface, and any other code comes with a null typeface. This class
   * produces -1 for a missing package, -2 for status 1, -3 for other failures, and 1 for an empty
   * font list, and passes on positive font codes.
   */
  public static final class FontResult {
    public final Typeface typeface;
    public final int resultCode;

    @SuppressLint("WrongConstant") public FontResult(Typeface typeface) {
      this.typeface = typeface;
      this.resultCode = 0;
    }

    public FontResult(int resultCode) {
      this.typeface = null;
      this.resultCode = resultCode;
    }
  }

  static {
    FontThreadFactory factory = new FontThreadFactory();
    // With a core size of 0, a maximum of 1 and an unbounded deque, the pool runs queued tasks one
    // at a time on at most one thread, which ends after 10 seconds idle.
    ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS,
        new LinkedBlockingDeque(), factory);
    threadPool.allowCoreThreadTimeOut(true);
    executor = threadPool;
    lock = new Object();
    pendingCallbacks = new r.h_2<>();
  }

  public static FontResult fetchFont(
      String cacheKey, Context context, j0.f_2 fontRequest, int priority) {
    r.f_2<String, Typeface> cache = typefaceCache;
    // A cache hit returns at once without querying the provider.
    Typeface typeface = cache.a(cacheKey);
    if (typeface != null) {
      return new FontResult(typeface);
    } else {
      j0.l_2 familyResult;
      try {
        familyResult = j0.e.a(context, fontRequest);
      } catch (PackageManager.NameNotFoundException exception) {
        return new FontResult(-1);
      }

      j0.m_2[] fonts = familyResult.b;
      int statusCode = familyResult.a;
      int resultCode;
      if (statusCode == 0) {
        // No fonts gives 1; the first non-zero font code is passed on, negative ones as -3.
        resultCode = 1;
        if (fonts != null && fonts.length != 0) {
          resultCode = 0;
          // For example, font codes {0, 2, -1} give 2, {0, -5} gives -3, and {0, 0} leaves 0.
          for (j0.m_2 font : fonts) {
            int fontCode = font.e;
            if (fontCode != 0) {
              resultCode = fontCode < 0 ? -3 : fontCode;
              break;
            }
          }
        }
      } else if (statusCode == 1) {
        resultCode = -2;
      } else {
        resultCode = -3;
      }

      // Only code 0 goes on to build a typeface.
      if (resultCode != 0) {
        return new FontResult(resultCode);
      }

      // A null typeface is reported as -3 and nothing is cached, so a later call for the same key
      // queries the provider again.
      Typeface typeface2 = f0.e.a.b(context, fonts, priority);
      if (typeface2 != null) {
        cache.b(cacheKey, typeface2);
        return new FontResult(typeface2);
      } else {
        return new FontResult(-3);
      }
    }
  }
}
