package app.sales;

import android.database.Cursor;

import com.google.common.collect.j0_2;

import java.io.IOException;
import java.util.List;

import model.ProfileData;

import response.QueryResponse;

import result.QueryResult;

import stops.StopDatabase;
import stops.StopsLoader;

/**
 * One function class for several mappings; kind chooses the branch and any kind above 3 takes the
 * cursor branch.
 */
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
         final f5.n_2 notNull = f5.n_2.NOT_NULL;
         // These getClass calls fail fast with NullPointerException on a null argument before the
         // view is built.
         notNull.getClass();
         list.getClass();
         return new j0_2(list, notNull);
      }
      case 2:
         return ((ProfileData) arg).getContent();
      case 3:
         return ((f7.e) arg).f(1L, StopsLoader.RETRY_CONDITION);
      default: {
         final Cursor cursor = (Cursor) arg;
         final org.slf4j.Logger log = StopDatabase.log;
         // An empty cursor is an error, not an empty result; only the first row is read.
         if (!cursor.moveToFirst()) {
            throw new IOException("No stops in database");
         }
         return new f8.g_2<>(cursor.getString(cursor.getColumnIndexOrThrow("stopName")),
               cursor.getInt(cursor.getColumnIndexOrThrow("zoneId")));
      }
      }
   }

   public MappingFunction(final int kind) {
      this.kind = kind;
   }
}
