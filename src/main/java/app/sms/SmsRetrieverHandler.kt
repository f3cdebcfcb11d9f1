package app.sms

import android.app.Application
import reactive.subject.c_2
import f7.p

class SmsRetrieverHandler(
        val application: Application,
        val computationScheduler: p) {

    val logger = hd.c_2.b(SmsRetrieverHandler::class.java)

    /**
     * Subject carrying the text of each SMS that has been retrieved.
     */
    val messages: c_2<String> = c_2()
}
