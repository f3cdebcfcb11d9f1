/*
 * One RxJava function whose conversion is picked by kind. Kind 0 wraps a query response's data in
 * a QueryResult, 1 drops null list elements, 2 unwraps profile content, and 3 gives a Flowable one
 * retry. Any other value turns the first cursor row into a stop name and zone pair.
 */
package app.sales;

import android.database.Cursor;

import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.List;

import model.ProfileData;

import response.QueryResponse;

import result.QueryResult;

import stops.StopDatabase;
import stops.StopsLoader;

public final class MappingFunction implements io.reactivex.functions.Function {

   public final int kind;

   @Override
   public final Object apply(final Object arg) throws IOException {
      switch (kind) {
      case 0: {
         final QueryResponse response = (QueryResponse) arg;
         return new QueryResult(response.getData());
      }
      case 1: {
         final List list = (List) arg;
         final com.google.common.base.Predicate notNull = com.google.common.base.Predicates.notNull();
         notNull.getClass();
         list.getClass();
         // Guava returns a lazy view that skips nulls, not a copy, so later changes to the list
         // show through.
         return Iterables.filter(list, notNull);
      }
      case 2:
         return ((ProfileData) arg).getContent();
      case 3:
         // Resubscribes at most once, and only when StopsLoader.RETRY_CONDITION accepts the error.
         return ((io.reactivex.Flowable) arg).retry(1L, StopsLoader.RETRY_CONDITION);
      default: {
         final Cursor cursor = (Cursor) arg;
         final org.slf4j.Logger log = StopDatabase.log;
         // An empty cursor becomes an IOException, and a missing column throws from
         // getColumnIndexOrThrow.
         if (!cursor.moveToFirst()) {
            throw new IOException("No stops in database");
         }
         return new kotlin.Pair<>(cursor.getString(cursor.getColumnIndexOrThrow("stopName")),
               cursor.getInt(cursor.getColumnIndexOrThrow("zoneId")));
      }
      }
   }

   public MappingFunction(final int kind) {
      this.kind = kind;
   }
}
