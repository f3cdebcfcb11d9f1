/*
 * When called, deletes the rows that match a fixed zone-and-stop clause through the gateway's
 * resolver, and returns the deleted-row count boxed as an Object.
 */
package app.database;

import android.net.Uri;

import java.util.concurrent.Callable;

public final class DeleteCallable implements Callable {

  public final ContentGateway gateway;

  public final Uri uri;

  public final String where;

  public final String[] selectionArgs;

  public DeleteCallable(ContentGateway gateway, Uri uri, String[] selectionArgs) {
    this.gateway = gateway;
    this.uri = uri;
    // selectionArgs must hold two values, zone id first and stop id second, to match the
    // placeholders in order.
    this.where = "zoneId=? AND stopId=?";
    this.selectionArgs = selectionArgs;
  }

  @Override
  public Object call() {
    return gateway.resolver.delete(uri, where, selectionArgs);
  }
}
