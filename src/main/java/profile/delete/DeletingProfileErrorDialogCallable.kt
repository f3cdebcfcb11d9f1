package profile.delete

import java.util.concurrent.Callable
import no.ralmelin.android.delete.DeleteProfileViewModel

/**
 * Casts the state to DeleteProfileViewModel.State and returns showDeletingProfileErrorDialog; any
 * other type throws ClassCastException.
 */
internal class DeletingProfileErrorDialogCallable(private val state: Any) : Callable<Any?> {

    override fun call(): Any? = (state as DeleteProfileViewModel.State).showDeletingProfileErrorDialog
}
