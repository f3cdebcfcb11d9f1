/*
 * Passes each request on and returns its response unchanged, reading the response's Date header as
 * the server's clock. The header is parsed in HTTP date form, and its epoch millis go to
 * TrustedTime.setTime for the context held by target. A monitor intent is then broadcast from that
 * same context. With no Date header this step is skipped, and a parse or broadcast failure is only
 * logged.
 */
package app.cache

import android.content.Context
import android.content.Intent
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.task2.ArgumentKey
import no.ralmelin.android.storage.DatabaseMonitorReceiver
import no.ralmelin.android.utils.TrustedTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.Locale

class ServerDateInterceptor(val target: ArgumentKey<Context>) : Interceptor {
    val log: Logger = LoggerFactory.getLogger(ServerDateInterceptor::class.java)
    /**
     * The US locale keeps English day and month names parsing on any device language, and UTC
     * matches the literal GMT suffix.
     */
    val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withZoneUTC().withLocale(Locale.US)

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val response = realChain.proceed(realChain.request())
        response.header("Date")?.also {
            try {
                val parsedDate = dateFormat.parseDateTime(it)
                TrustedTime.setTime(target.value, parsedDate.millis)
                val intent: Intent = DatabaseMonitorReceiver.MonitorIntents.createMonitorIntent(target.value)
                target.value.sendBroadcast(intent)
            } catch (e: Exception) {
                log.error("Unable to parse date from server", e)
            }
        }

        return response
    }

    interface ServerDateTarget
}
