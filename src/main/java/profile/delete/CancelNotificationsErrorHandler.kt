/*
 * Logs a failure from cancelling notifications and returns a completed Completable, so
 * LocalDataClearer's chain goes on to the next step.
 */
package profile.delete

import io.reactivex.Completable
import kotlin.jvm.internal.Lambda

class CancelNotificationsErrorHandler(private val clearer: LocalDataClearer) :
    Lambda<Any>(1), (Throwable) -> Any {

    override fun invoke(e: Throwable): Any {
        clearer.logger.error("Exception during cancelling notifications", e)
        return Completable.complete()
    }
}
