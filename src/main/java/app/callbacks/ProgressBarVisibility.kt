/*
 * Shows the activity's progress bar for true. For false it sets GONE rather than INVISIBLE, so the
 * bar also leaves the layout.
 */
package app.callbacks

import android.view.View
import no.ralmelin.android.activity.DeleteProfileActivity

class ProgressBarVisibility(private val activity: DeleteProfileActivity) : Function1<Boolean, Unit> {
	override fun invoke(p1: Boolean) {
		activity.binding.progressBar.setVisibility(if (p1) View.VISIBLE else View.GONE)
	}
}
