/*
 * Error callback that logs any throwable from database monitoring through the receiver's logger.
 */
package app.database

import no.ralmelin.android.storage.DatabaseMonitorReceiver

internal class MonitoringErrorLogger(val receiver: DatabaseMonitorReceiver) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        receiver.logger.error("Unable to perform database monitoring", e)
    }
}
