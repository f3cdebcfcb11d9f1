/*
 * Wraps one fetchFont call with its stored arguments, using the name as the cache key. Nothing is
 * caught here, so an exception from the fetch propagates to whoever calls call().
 */
package font.loader;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FontRequestCallable implements Callable {
  public final String name;
  public final Context context;
  public final j0.f_2 request;
  public final int flags;

  public FontRequestCallable(String name, Context context, j0.f_2 request, int flags) {
    this.name = name;
    this.context = context;
    this.request = request;
    this.flags = flags;
  }

  @Override public final Object call() {
    return FontFetcher.fetchFont(name, context, request, flags);
  }
}
