/*
 * Success listener for the token Task that stores the token for PushRegistrar and releases its
 * latch.
 */
package app.push2

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class TokenCallback(
    val result: Ref.ObjectRef<String?>,
    val owner: FirebaseTokens,
    val latch: CountDownLatch
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        result.element = token
        owner.logger.debug("Retrieved Firebase token.")
        latch.countDown()
    }
}
