/*
 * Registers the SMS receiver on the handler's application for SMS Retriever broadcasts, accepting
 * them only from senders holding the SMS Retriever send permission. The Void argument is ignored.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever

class ReceiverRegisterFunction(
        private val handler: SmsRetrieverHandler,
        receiver: SmsRetrieverReceiver) : (Void?) -> Unit {

    private val receiver: BroadcastReceiver = receiver

    override fun invoke(v: Void?) {
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The null scheduler argument makes onReceive run on the main thread.
        handler.application.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }
}
