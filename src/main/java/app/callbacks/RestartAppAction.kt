/*
 * Restarts the app from its splash screen. It launches SplashActivity as a fresh task that
 * replaces the current one, then ends the process with exit status 0.
 */
package app.callbacks

import android.content.Intent
import java.io.IOException
import no.ralmelin.android.activity.DeleteProfileActivity
import no.ralmelin.android.activity.SplashActivity

class RestartAppAction(private val activity: DeleteProfileActivity) : Function1<Unit, Unit> {

	companion object {
		/**
		 * CLEAR_TASK only takes effect together with NEW_TASK, so the two flags are always
		 * combined.
		 */
		private val DEFAULT_FLAGS: Int = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
	}

	override fun invoke(p1: Unit) {
		val newIntent = Intent(activity, SplashActivity::class.java)
		newIntent.addFlags(DEFAULT_FLAGS)
		activity.startActivity(newIntent)
		try {
			Runtime.getRuntime()
				.exit(0)
		} catch (e: IOException) {
			activity.logger
		}

	}
}
