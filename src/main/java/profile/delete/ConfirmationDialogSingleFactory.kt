/*
 * Wraps each state in a Maybe that reads showConfirmationDialog on subscription; a null result
 * completes empty.
 */
package profile.delete

import io.reactivex.Maybe
import kotlin.jvm.internal.Lambda

class ConfirmationDialogSingleFactory : Lambda<Any?>(1), (Any) -> Any? {

    override fun invoke(state: Any): Any? = Maybe.fromCallable(ConfirmationDialogCallable(state))
}
