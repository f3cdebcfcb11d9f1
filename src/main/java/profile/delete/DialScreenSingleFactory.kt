package profile.delete

import app.operators.SingleFromCallable
import kotlin.jvm.internal.Lambda

class DialScreenSingleFactory : Lambda<Any?>(1), (Any) -> Any? {

    /**
     * The flag is read only when the Single is subscribed.
     */
    override fun invoke(state: Any): Any? = SingleFromCallable(DialScreenCallable(state))
}
