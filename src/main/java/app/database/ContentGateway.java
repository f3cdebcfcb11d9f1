/*
 * Wraps a ContentResolver so that queries run lazily as an RxJava Single on the io scheduler. The
 * query itself is done by QueryCallable, which reads the resolver back through this gateway.
 */
package app.database;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class ContentGateway {

  public final ContentResolver resolver;

  public ContentGateway(ContentResolver resolver) {
    this.resolver = resolver;
  }

  public final Single query(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    Callable callable =
        new QueryCallable(this, uri, projection, selection, selectionArgs, sortOrder);
    // fromCallable puts off the query until subscription, and each subscriber runs it again. A
    // null cursor reaches the subscriber as an SQLiteException error.
    return Single.fromCallable(callable).subscribeOn(Schedulers.io());
  }
}
