/*
 * Wraps one fetchFont call with its stored arguments, like FontRequestCallable. Any Throwable from
 * the fetch, including Errors, becomes a FontResult with code -3, so call() always returns a
 * result.
 */
package font.loader;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FontRequestTask implements Callable {
  public final String name;
  public final Context context;
  public final j0.f_2 request;
  public final int flags;

  public FontRequestTask(String name, Context context, j0.f_2 request, int flags) {
    this.name = name;
    this.context = context;
    this.request = request;
    this.flags = flags;
  }

  @Override public final Object call() {
    FontFetcher.FontResult result;
    try {
      result = FontFetcher.fetchFont(name, context, request, flags);
    } catch (Throwable t) {
      result = new FontFetcher.FontResult(-3);
    }

    return result;
  }
}
