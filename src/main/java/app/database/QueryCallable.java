/*
 * Runs one ContentResolver query through the gateway's resolver when called, and turns a null
 * result into an exception so that callers such as ContentGateway's Single get an error instead of
 * a value.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.concurrent.Callable;

/** Queries the requested URI and returns the cursor; a null cursor is reported as an error. */
public final class QueryCallable implements Callable {

  public final ContentGateway gateway;

  public final Uri uri;

  public final String[] projection;

  public final String selection;

  public final String[] selectionArgs;

  public final String sortOrder;

  /**
   * The arguments are passed unchanged to ContentResolver.query, so a null projection, selection,
   * selectionArgs or sortOrder takes the resolver's default.
   */
  public QueryCallable(
      ContentGateway gateway,
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    this.gateway = gateway;
    this.uri = uri;
    this.projection = projection;
    this.selection = selection;
    this.selectionArgs = selectionArgs;
    this.sortOrder = sortOrder;
  }

  @Override
  public Object call() {
    Uri uri = this.uri;
    String[] projection = this.projection;
    String selection = this.selection;
    String[] selectionArgs = this.selectionArgs;
    String sortOrder = this.sortOrder;
    Cursor cursor = gateway.resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    // The resolver can return null, for example when no provider answers the URI. Throwing here
    // makes a Single built on this callable emit an error, which RxJava needs because it does not
    // allow null values.
    if (cursor == null) {
      throw new SQLiteException("Cursor was null");
    } else {
      return cursor;
    }
  }
}
