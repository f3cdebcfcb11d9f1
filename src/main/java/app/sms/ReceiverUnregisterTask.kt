package app.sms

import android.content.BroadcastReceiver
import app.functional.a_2
import u3.j_2
import u3.v_2

private class ReceiverUnregisterTask(
        private val handler: SmsRetrieverHandler,
        receiver: SmsRetrieverReceiver,
        task: v_2) : a_2 {

    private val receiver: BroadcastReceiver = receiver
    private val task: j_2 = task

    @Throws(Exception::class)
    override fun run() {
        val logger = handler.logger

        // Unregisters only when the task check holds, so that path does not hit a receiver that
        // was never registered.
        if (task.l()) {
            try {
                handler.application.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                logger.f("Error unregistering receiver", e)
            }
        }
    }
}
