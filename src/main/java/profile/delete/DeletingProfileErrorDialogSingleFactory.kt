/*
 * Wraps each state in a Maybe that reads showDeletingProfileErrorDialog on subscription; a null
 * result completes empty.
 */
package profile.delete

import io.reactivex.Maybe
import kotlin.jvm.internal.Lambda

class DeletingProfileErrorDialogSingleFactory : Lambda<Any?>(1), (Any) -> Any? {

    override fun invoke(state: Any): Any? = Maybe.fromCallable(DeletingProfileErrorDialogCallable(state))
}
