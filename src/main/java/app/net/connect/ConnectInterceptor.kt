/*
 * Finds a usable connection for the call and proceeds down the chain with a new Exchange attached.
 * Under the call's lock it first checks that the call is not released and that no body is open.
 * Once the exchange is built, it is installed on the call and both bodies are marked open before
 * proceeding.
 */
package app.net.connect

import app.http.Interceptor
import app.http.Response
import app.http.chain.RealInterceptorChain
import okhttp3.internal.connection.RouteException
import java.io.IOException

/** Opens a connection to the target server and proceeds to the next interceptor. */
object ConnectInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val realChain = chain as RealInterceptorChain
    val call = realChain.call
    synchronized(call) {
      check(call.expectMoreExchanges) { "released" }
      check(!call.responseBodyOpen)
      check(!call.requestBodyOpen)
    }
    val exchangeFinder = call.exchangeFinder!!
    val client = call.client
    val codec = try {
      // The last flag is true for every method except GET.
      exchangeFinder.findHealthyConnection(
          realChain.connectTimeoutMillis,
          realChain.readTimeoutMillis,
          realChain.writeTimeoutMillis,
          client.pingIntervalMillis,
          client.retryOnConnectionFailure,
          realChain.request.method != "GET"
      ).newCodec(client, realChain)
    } catch (e: RouteException) {
      // Both failure paths report to the exchange finder and end as a RouteException.
      exchangeFinder.trackFailure(e.lastConnectException)
      throw e
    } catch (e: IOException) {
      exchangeFinder.trackFailure(e)
      throw RouteException(e)
    }
    val exchange = Exchange(call, call.eventListener, exchangeFinder, codec)
    call.interceptorScopedExchange = exchange
    call.exchange = exchange
    synchronized(call) {
      call.requestBodyOpen = true
      call.responseBodyOpen = true
    }
    // Cancellation is checked only after the exchange is installed, so a canceled call still holds
    // it when this throws.
    if (call.canceled) {
      throw IOException("Canceled")
    }
    return realChain.copy(exchange = exchange).proceed(realChain.request)
  }
}
