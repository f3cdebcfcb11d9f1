/*
 * Singleton mapper that returns isProgressVisible from each DeleteProfileViewModel.State it
 * receives.
 */
package profile.delete

import kotlin.jvm.internal.Lambda
import no.ralmelin.android.delete.DeleteProfileViewModel

object StatePropertyMapper : Lambda<Any?>(1), (DeleteProfileViewModel.State) -> Any? {

    override fun invoke(input: DeleteProfileViewModel.State): Any? = input.isProgressVisible
}
