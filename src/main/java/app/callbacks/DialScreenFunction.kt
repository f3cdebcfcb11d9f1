/*
 * Opens the phone dialer with the given number filled in as a tel: URI. ACTION_DIAL shows the
 * number but does not place the call.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import no.ralmelin.android.activity.DeleteProfileActivity

class DialScreenFunction(private val activity: DeleteProfileActivity) : Function1<String, Unit> {

	override fun invoke(p1: String) {
		activity.startActivity(
				Intent(
						Intent.ACTION_DIAL,
						Uri.fromParts("tel", p1, null)
				)
		)
	}
}
