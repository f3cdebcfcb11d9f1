/*
 * Delivers one fetch result to every callback waiting on its key. Under FontFetcher.lock it takes
 * the key's list and removes it. It then calls each callback in list order.
 */
package font.loader;

import java.util.ArrayList;

public final class FontResultConsumer implements l0.a_2 {
  public final String cacheKey;

  public FontResultConsumer(String cacheKey) {
    this.cacheKey = cacheKey;
  }

  @Override public final void accept(Object result) {
    FontFetcher.FontResult fontResult = (FontFetcher.FontResult) result;
    ArrayList orDefault;
    synchronized (FontFetcher.lock) {
      r.h_2<String, ArrayList<l0.a_2<FontFetcher.FontResult>>> pendingCallbacks = FontFetcher.pendingCallbacks;

      String cacheKey = this.cacheKey;
      orDefault = pendingCallbacks.getOrDefault(cacheKey, null);
      // With no list for the key, there is no waiter to notify, and a second delivery for the same
      // key ends here.
      if (orDefault == null) {
        return;
      }
      pendingCallbacks.remove(cacheKey);
    }

    // The callbacks run after the synchronized block ends, so the lock is held only for the map
    // lookup and removal.
    for (int i = 0; i < orDefault.size(); ++i) {
      ((l0.a_2) orDefault.get(i)).accept(fontResult);
    }
  }
}
