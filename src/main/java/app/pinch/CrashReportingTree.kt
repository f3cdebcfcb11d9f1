/*
 * Log sink that sends WARN and ERROR entries to Firebase Crashlytics as both a log message and a
 * recorded exception; entries at other levels are not sent.
 */
package app.pinch

import android.util.Log
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.slf4j.LoggerFactory
import retrofit2.HttpException

class CrashReportingTree : (String, String, Int, Throwable) -> Unit {

    private val crashReporter = Firebase
    private val log = LoggerFactory.getLogger(CrashReportingTree::class.java)

    override fun invoke(name: String, message: String, logLevel: Int, throwable: Throwable) {
        if (logLevel == Log.WARN || logLevel == Log.ERROR) {
            crashReporter.crashlytics.log(message)
            crashReporter.crashlytics.recordException(throwable)
        }
        // Reading a Retrofit error body can itself throw, so any exception here is swallowed and
        // the sink never fails.
        if (throwable is HttpException) {
            try {
                throwable.response()?.errorBody()?.string()
            } catch (ignored: java.lang.Exception) {
                // Don't let this cause an exception if in trouble
            }
        }
    }

}
