/*
 * Handles SMS Retriever broadcasts. A successful retrieval pushes the message text into the
 * handler's subject, a timeout is only logged at debug level, and any other action or status is
 * ignored. Dependencies are injected at the start of every onReceive.
 */
package app.sms

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsRetrieverReceiver : dagger.android.DaggerBroadcastReceiver() {

    private val logger = org.slf4j.LoggerFactory.getLogger(SmsRetrieverReceiver::class.java)

    lateinit var smsRetrieverHandler: SmsRetrieverHandler

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection has to happen before anything else, because smsRetrieverHandler is lateinit
        // and reading it first would throw.
        dagger.android.AndroidInjection.inject(this, context)

        // Only a null intent stops processing; it is logged as an error with an exception attached
        // so the log carries a stack trace.
        if (intent == null) {
            logger.error("Missing parameters", IllegalArgumentException("Context or Intent was missing"))
            return
        }

        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // Missing extras or a missing status both give a null status, which matches no branch
            // below, so the broadcast is dropped.
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?

            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                    if (message != null) {
                        // A null message text is silently skipped, so subscribers only ever
                        // receive non-null strings.
                        smsRetrieverHandler.messages
                                .onNext(message)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    logger.debug("Got timeout waiting for sms")
                }
            }
        }
    }
}
