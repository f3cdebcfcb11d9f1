/*
 * Unregisters the SMS receiver from the handler's application, but only if the given task
 * completed successfully; an unfinished or failed task leaves the receiver registered. An
 * IllegalArgumentException from unregistering, such as for a receiver that is not registered, is
 * logged as a warning instead of thrown.
 */
package app.sms

import android.content.BroadcastReceiver
import com.google.android.gms.tasks.Task
import io.reactivex.functions.Action

class ReceiverUnregisterTask(
        private val handler: SmsRetrieverHandler,
        receiver: SmsRetrieverReceiver,
        task: Task<*>) : Action {

    private val receiver: BroadcastReceiver = receiver
    private val task: Task<*> = task

    @Throws(Exception::class)
    override fun run() {
        val logger = handler.logger

        if (task.isSuccessful) {
            try {
                handler.application.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                logger.warn("Error unregistering receiver", e)
            }
        }
    }
}
