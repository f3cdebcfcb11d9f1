/*
 * Runs content-resolver queries, inserts, updates, deletes and batches on one background looper
 * thread shared by every instance, then reports each result through overridable on*Complete
 * callbacks on the looper this handler was built on. Each start method packs its arguments into a
 * QueryArgs and posts it to the WorkerHandler. In that message, arg1 names the operation (1 query,
 * 2 insert, 3 update, 4 delete, 5 batch) and what carries the caller's token. The worker stores
 * the outcome in QueryArgs.result and posts the same object back, and handleMessage dispatches on
 * the same code. Because the resolver is held weakly, work still queued after the resolver has
 * been collected is dropped with no callback.
 */
package app.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class QueryHandler extends Handler {

  public static final Logger LOG = LoggerFactory.getLogger(QueryHandler.class);

  /**
   * Created by the first constructor under the class lock and not quit here. All instances
   * therefore share one worker thread, and every operation from every handler runs one at a time
   * in posting order.
   */
  public static Looper sharedLooper = null;

  /**
   * Held weakly so that pending work does not keep the resolver alive.
   */
  public final WeakReference<ContentResolver> resolverRef;

  public final WorkerHandler workerHandler;

  public QueryHandler(ContentResolver resolver) {
    resolverRef = new WeakReference<ContentResolver>(resolver);
    synchronized (QueryHandler.class) {
      if (sharedLooper == null) {
        HandlerThread thread = new HandlerThread("AsyncQueryWorker");
        thread.start();
        sharedLooper = thread.getLooper();
      }
    }
    workerHandler = new WorkerHandler(sharedLooper);
  }

  public void onBatchComplete(int token, ContentProviderResult[] results) {}

  /**
   * Only the token and cookie reach this callback; the deleted-row count stays in
   * QueryArgs.result.
   */
  public void onDeleteComplete(int token, Object cookie) {}

  /**
   * No token reaches this callback because startInsert always posts with what 0; the inserted Uri
   * is not passed on.
   */
  public void onInsertComplete(Object cookie) {}

  /**
   * By default the cursor is closed so that an unhandled result does not leak. An override takes
   * ownership of the cursor and must close it itself.
   */
  public void onQueryComplete(int token, Object cookie, Cursor cursor) {
    if (cursor != null && cursor.isClosed() == false) {
      cursor.close();
    }
  }

  public void onUpdateComplete(int token, Object cookie) {}

  /**
   * The cookie is always null. If applyBatch throws, the error is logged and onBatchComplete
   * receives null results.
   */
  public final void startBatch(int token, String authority, ArrayList operations) {
    Handler handler = workerHandler;
    Message message = handler.obtainMessage(token);
    message.arg1 = 5;
    QueryArgs args = new QueryArgs();
    args.handler = this;
    args.authority = authority;
    args.cookie = null;
    args.operations = operations;
    message.obj = args;

    handler.sendMessage(message);
  }

  public final void startDelete(
      int token, Object cookie, Uri uri, String selection, String[] selectionArgs) {
    Handler handler = workerHandler;
    Message message = handler.obtainMessage(token);
    message.arg1 = 4;
    QueryArgs args = new QueryArgs();
    args.handler = this;
    args.uris = new Uri[] {uri};
    args.cookie = cookie;
    args.selection = selection;
    args.selectionArgs = selectionArgs;
    message.obj = args;

    handler.sendMessage(message);
  }

  /**
   * The message is obtained with what 0, so the insert has no token of its own.
   */
  public final void startInsert(Object cookie, Uri uri, ContentValues initialValues) {
    Handler handler = workerHandler;
    Message message = handler.obtainMessage(0);
    message.arg1 = 2;
    QueryArgs args = new QueryArgs();
    args.handler = this;
    args.uris = new Uri[] {uri};
    args.cookie = cookie;
    args.values = new ContentValues[] {initialValues};
    message.obj = args;

    handler.sendMessage(message);
  }

  /**
   * Runs on this handler's own looper with the QueryArgs that the worker filled in. arg1 chooses
   * the callback, what comes back as the token, and codes other than 1 to 5 are ignored.
   */
  @Override
  public final void handleMessage(Message message) {
    QueryArgs obj = (QueryArgs) message.obj;
    int what = message.what;
    int i = message.arg1;
    if (i != 1) {
      if (i != 2) {
        if (i != 3) {
          if (i != 4) {
            if (i == 5) {
              Object cookie = obj.cookie;
              onBatchComplete(what, (ContentProviderResult[]) obj.result);
            }
          } else {
            Object cookie = obj.cookie;
            ((Integer) obj.result).intValue();
            onDeleteComplete(what, cookie);
          }
        } else {
          Object cookie = obj.cookie;
          ((Integer) obj.result).intValue();
          onUpdateComplete(what, cookie);
        }
      } else {
        Object cookie = obj.cookie;
        Uri result1 = (Uri) obj.result;
        onInsertComplete(cookie);
      }
    } else {
      onQueryComplete(what, obj.cookie, (Cursor) obj.result);
    }
  }

  /**
   * A query never carries a cookie, so onQueryComplete always receives null for it.
   */
  public final void startQuery(
      int token,
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    Handler handler = workerHandler;
    Message message = handler.obtainMessage(token);
    message.arg1 = 1;
    QueryArgs args = new QueryArgs();
    args.handler = this;
    args.uris = new Uri[] {uri};
    args.projection = projection;
    args.selection = selection;
    args.selectionArgs = selectionArgs;
    args.sortOrder = sortOrder;
    args.cookie = null;
    message.obj = args;

    handler.sendMessage(message);
  }

  /**
   * The selection is fixed to orderId=?, so selectionArgs must hold exactly one order id.
   */
  public final void startUpdate(
      int token, Object cookie, Uri uri, ContentValues values, String[] selectionArgs) {
    Handler handler = workerHandler;
    Message message = handler.obtainMessage(token);
    message.arg1 = 3;
    QueryArgs args = new QueryArgs();
    args.handler = this;
    args.uris = new Uri[] {uri};
    args.cookie = cookie;
    args.values = new ContentValues[] {values};
    args.selection = "orderId=?";
    args.selectionArgs = selectionArgs;
    message.obj = args;

    handler.sendMessage(message);
  }

  /**
   * A non-static inner class, so it reads the resolverRef of the QueryHandler that created it
   * while running on the shared looper.
   */
  public final class WorkerHandler extends Handler {

    public WorkerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
      ContentResolver resolver = resolverRef.get();
      // Once the resolver has been collected, the message is dropped and the caller gets no
      // callback at all.
      if (resolver == null) {
        return;
      } else {
        QueryArgs obj = (QueryArgs) message.obj;
        int what = message.what;
        int i = message.arg1;
        if (i != 1) {
          if (i != 2) {
            if (i != 3) {
              if (i != 4) {
                if (i == 5) {
                  try {
                    // On RemoteException or OperationApplicationException, result stays null.
                    obj.result = resolver.applyBatch(obj.authority, obj.operations);
                  } catch (RemoteException | OperationApplicationException e) {
                    LOG.error("Exception thrown during handling EVENT_ARG_APPLYBATCH", e);
                  }
                }
              } else {
                obj.result = resolver.delete(obj.uris[0], obj.selection, obj.selectionArgs);
              }
            } else {
              obj.result =
                  resolver.update(obj.uris[0], obj.values[0], obj.selection, obj.selectionArgs);
            }
          } else {
            obj.result = resolver.insert(obj.uris[0], obj.values[0]);
          }
        } else {
          Cursor cursor;
          try {
            // getCount makes the cursor do its counting here on the worker thread. Any exception
            // from query or getCount is logged and reported as a null cursor.
            cursor =
                resolver.query(
                    obj.uris[0], obj.projection, obj.selection, obj.selectionArgs, obj.sortOrder);
            if (cursor != null) {
              cursor.getCount();
            }
          } catch (Exception e) {
            LOG.error("Exception thrown during handling EVENT_ARG_QUERY.", e);
            cursor = null;
          }
          obj.result = cursor;
        }
        // The reply goes to obj.handler, the QueryHandler that posted the work. It reuses the same
        // QueryArgs and arg1 so that handleMessage can dispatch on them.
        Message message1 = obj.handler.obtainMessage(what);
        message1.obj = obj;
        message1.arg1 = message.arg1;
        message1.sendToTarget();
        return;
      }
    }
  }

  /**
   * A mutable carrier passed between the two threads. A start method fills it, the worker writes
   * result, and handleMessage reads it back. Each operation sets only the fields it needs, and
   * uris and values hold a single element.
   */
  public static final class QueryArgs {

    public QueryHandler handler;

    public String selection;

    public Object cookie;

    public String[] selectionArgs;

    public String authority;

    public String sortOrder;

    public ArrayList<ContentProviderOperation> operations;

    public String[] projection;

    public Object result;

    public ContentValues[] values;

    public Uri[] uris;

    public QueryArgs() {}
  }
}
