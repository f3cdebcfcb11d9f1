package profile.delete

import app.operators.SingleFromCallable
import kotlin.jvm.internal.Lambda

class ConfirmationDialogSingleFactory : Lambda<Any?>(1), (Any) -> Any? {

    /**
     * The callable reads the flag lazily, at subscription time.
     */
    override fun invoke(state: Any): Any? = SingleFromCallable(ConfirmationDialogCallable(state))
}
