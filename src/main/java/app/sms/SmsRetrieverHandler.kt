/*
 * Holds what the SMS code shares: the application used to (un)register receivers, a scheduler, a
 * logger and a subject carrying received SMS texts.
 */
package app.sms

import android.app.Application
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject

class SmsRetrieverHandler(
        val application: Application,
        @JvmField val scheduler: Scheduler) {

    val logger = org.slf4j.LoggerFactory.getLogger(SmsRetrieverHandler::class.java)

    /**
     * A PublishSubject delivers only to current subscribers, so messages arriving before anyone
     * subscribes are lost.
     */
    @JvmField val messages: PublishSubject<String> = PublishSubject.create()
}
