/*
 * Routes many callback interfaces through one class: each method casts the captured target to the
 * type its task needs, and methods with several bodies use kind to pick one. The bodies cover an
 * HTTP upload that gzips a request and maps the outcome to a response, SQLite upkeep for an event
 * store, scheduling for active contexts, IME content insertion, topic subscription, activity
 * results and payment-error predicates. The caller must pair each kind with a target of the
 * matching type, because a mismatch fails at the cast with ClassCastException. Methods without a
 * when ignore kind entirely.
 */
package app.dispatch2

import android.content.ClipData
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.l_2
import androidx.activity.result.ActivityResultCallback
import cct.CctTransportBackend
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.TopicOperation
import com.google.firebase.messaging.TopicsSubscriber
import core.ContentInfoCompat
import core.ViewCompat
import crashlytics.NativeComponent
import crashlytics.NativeComponentProxy
import functions.Predicate
import inject.Deferred
import inject.Provider
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import logging.TransportLogger
import model.LogResponse
import no.priteria.routeplanner.common.fragment.RouteplannerFragment
import no.ralmelin.android.activity.SplashActivity
import no.ralmelin.android.preference.PreferredPaymentMethodPreference
import no.ralmelin.android.purchase.PaymentFragment
import persistence.EventStore
import persistence.StoreTask
import scheduling.EventUploader
import scheduling.EventWorker
import sms.SmsReceiver
import app.sms.SmsRetrieverHandler
import synchronization.SynchronizationGuard
import tasks.OnCanceledListener
import tasks.OnFailureListener
import tasks.SuccessContinuation
import app.concurrent.Task
import tasks.TaskSource

/**
 * Shared callback object; [kind] selects which body runs against the captured [target].
 */
class TaggedCallback(val kind: Int, val target: Any?) : Callback, SynchronizationGuard.CriticalSection<Any?>,
    EventStore.Producer<Any?>, EventStore.Function<Any?, Any?>, Deferred.DeferredHandler<Any?>,
    SuccessContinuation<Any?, Void>, ActivityResultCallback<Any?>,
    PreferredPaymentMethodPreference.PaymentMethodsListener, OnCanceledListener, Predicate<Any?>,
    OnFailureListener, SmsReceiver.SmsListener {

  /**
   * Kind 2 returns whatever the StoreTask produces, and kind 3 clears the uploader's metrics store
   * and returns null.
   */
  override fun execute(): Any? {
    when (kind) {
      2 -> return (target as StoreTask).run()
      3 -> {
        (target as EventUploader).metricsStore.reset()
        return null
      }
      else -> {
        // Every kind other than 2 and 3 reaches this cast, so the target must be an EventWorker.
        // Each context the store reports as active is passed to the scheduler with the value 1.
        val worker = target as EventWorker
        for (context in worker.store.activeContexts()) {
          worker.scheduler.schedule(context, 1)
        }
        return null
      }
    }
  }

  override fun apply(input: Any?): Any? {
    when (kind) {
      // Kind 1 POSTs the request body gzip-compressed as JSON and folds the outcome into a
      // Response of status code, optional redirect URL and wait time in milliseconds.
      1 -> {
        val backend = target as CctTransportBackend
        val request = input as CctTransportBackend.Request
        val url = request.url
        val tag = TransportLogger.logTag("CctTransportBackend")
        if (Log.isLoggable(tag, 4)) {
          Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
        // backend's infoExtractor field.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.infoExtractor
        connection.doOutput = true
        // Redirects are not followed by the connection itself, so 301, 302 and 307 reach the
        // branch at the end of this case and return the Location header to the caller.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
          connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Only the write phase is caught here. ConnectException and UnknownHostException are
        // subclasses of IOException, so their catches must stay ahead of the IOException catch, or
        // a connection failure would be reported as 400 instead of 500.
        try {
          connection.outputStream.use { outputStream ->
            GZIPOutputStream(outputStream).use { stream ->
              backend.requestFactory.encode(request.body, BufferedWriter(OutputStreamWriter(stream)))
            }
          }
        } catch (e: ConnectException) {
          TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
          return CctTransportBackend.Response(500, null, 0L)
        } catch (e: UnknownHostException) {
          TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
          return CctTransportBackend.Response(500, null, 0L)
        } catch (e: EncodingException) {
          TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
          return CctTransportBackend.Response(400, null, 0L)
        } catch (e: IOException) {
          TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
          return CctTransportBackend.Response(400, null, 0L)
        }
        // Reading the status code sits outside the try, so an IOException raised here propagates
        // to the caller.
        val responseCode = connection.responseCode
        val statusTag = TransportLogger.logTag("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
          Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        TransportLogger.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        TransportLogger.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // For example, 200 goes on to parse the body, 503 returns Response(503, null, 0), and 307
        // skips both and falls through to the redirect return.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
          if (responseCode != 200) {
            return CctTransportBackend.Response(responseCode, null, 0L)
          }
          connection.inputStream.use { inputStream ->
            val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
              GZIPInputStream(inputStream)
            } else {
              inputStream
            }
            stream.use { body ->
              val waitMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(body))).nextRequestWaitMillis
              return CctTransportBackend.Response(responseCode, null, waitMillis)
            }
          }
        }
        // Redirect: follow the Location header.
        val location = connection.getHeaderField("Location")
        return CctTransportBackend.Response(responseCode, URL(location), 0L)
      }
      // Kind 6 runs on the database passed in: it empties log_event_dropped and then stamps the
      // current time from the store's clock as the last metrics upload.
      6 -> {
        val store = target as EventStore
        val database = input as SQLiteDatabase
        database.compileStatement("DELETE FROM log_event_dropped").execute()
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
          .execute()
        return null
      }
      else -> {
        // The remaining kind groups cursor rows by the long in column 0, creating a set the first
        // time an id appears. For rows (7,a,b), (7,c,d) and (9,a,b) the map ends up with two
        // entries under 7 and one under 9.
        @Suppress("UNCHECKED_CAST")
        val map = target as MutableMap<Long, MutableSet<EventStore.Metadata>>
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
          val id = cursor.getLong(0)
          var set = map[id]
          if (set == null) {
            set = HashSet()
            map[id] = set
          }
          set.add(EventStore.Metadata(cursor.getString(1), cursor.getString(2)))
        }
        return null
      }
    }
  }

  /**
   * Counting the latch down lets a thread blocked on it resume after cancellation.
   */
  override fun onCanceled() {
    val latch = target as CountDownLatch
    latch.countDown()
  }

  /**
   * Hands content committed by an input method to the target view. It returns false when the
   * permission request fails, and otherwise returns true only if the view consumes all of the
   * content.
   */
  fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
    val view = target as View
    val sdk = Build.VERSION.SDK_INT
    var extras = opts
    // On API 25 and later, flag bit 1 asks for read permission before the content is used. The
    // platform info is then stored in a copy of the extras, so the caller's Bundle is never
    // modified.
    if (sdk >= 25 && (flags and 1) != 0) {
      try {
        inputContentInfo.impl.requestPermission()
      } catch (e: Exception) {
        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
        return false
      }
      val info = inputContentInfo.impl.getInputContentInfo() as InputContentInfo
      extras = if (extras == null) Bundle() else Bundle(extras)
      extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
    }
    val impl = inputContentInfo.impl
    val data = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
    // The builder is chosen by SDK level, and both are given the source value 2.
    val builder: ContentInfoCompat.BuilderCompat = if (sdk >= 31) {
      ContentInfoCompat.BuilderCompat31Impl(data, 2)
    } else {
      ContentInfoCompat.BuilderCompatImpl(data, 2)
    }
    builder.setLinkUri(impl.getLinkUri())
    builder.setExtras(extras)
    // A null remainder means the view consumed all of the content.
    return ViewCompat.performReceiveContent(view, builder.build()) == null
  }

  /**
   * Kind 10 forwards the permission-result map to the route-planner fragment, and any other kind
   * starts the app from the splash activity.
   */
  override fun onActivityResult(result: Any?) {
    when (kind) {
      10 -> {
        @Suppress("UNCHECKED_CAST")
        RouteplannerFragment.handlePermissionsResult(target as RouteplannerFragment, result as Map<String, Boolean>)
      }
      else -> {
        val activity = target as SplashActivity
        activity.startApp()
      }
    }
  }

  /**
   * Continues a task whose result is the subscriber by subscribing to the captured topic. The
   * operation is recorded under the store's lock, a completion source is then registered with the
   * subscriber, and the subscriber is triggered before the source's task is returned.
   */
  override fun then(result: Any?): Task<Void> {
    val topic = target as String
    val subscriber = result as TopicsSubscriber
    val operation = TopicOperation("S", topic)
    val store = subscriber.h
    synchronized(store) {
      store.b.a(operation.c)
    }
    val completionSource = TaskSource<Void>()
    subscriber.a(operation, completionSource)
    val task = completionSource.task
    subscriber.h()
    return task
  }

  /**
   * Runs once the deferred provider is available, publishing the native component into the proxy's
   * availableComponent.
   */
  override fun handle(provider: Provider<Any?>) {
    val proxy = target as NativeComponentProxy
    Log.isLoggable("FirebaseCrashlytics", 3)
    val component = provider.get() as NativeComponent
    proxy.availableComponent.set(component)
  }

  /**
   * Opens a transaction and returns null, leaving the matching endTransaction to the code that
   * uses this producer.
   */
  override fun produce(): Any? {
    val database = target as SQLiteDatabase
    database.beginTransaction()
    return null
  }

  /**
   * A failure is only logged, so nothing is retried here.
   */
  override fun onFailure(e: Exception) {
    val handler = target as SmsRetrieverHandler
    handler.logger.error("Failed to start SMS retriever", e)
  }

  /**
   * Kind 14 accepts an error that l_2.N matches against either 400 with PAYMENT_REFUSED or 404
   * with NOT_FOUND, checking the second pair only when the first fails. Any other kind asks the
   * payment fragment.
   */
  override fun test(input: Any?): Boolean {
    when (kind) {
      14 -> {
        val error = input as Throwable
        return l_2.N(400, "PAYMENT_REFUSED", error) || l_2.N(404, "NOT_FOUND", error)
      }
      else -> return PaymentFragment.isHandledError(target as PaymentFragment, input as Throwable)
    }
  }
}
