/*
 * Decides whether to show PhasingOutActivity, but only when the application features report that
 * the app is being phased out. handle launches work on the main activity's lifecycle scope and
 * waits for canAccessApi. canAccessApi turns the callback-based FetchingDefaultValuesTask into a
 * suspend call. Depending on the result and on recreation, it then shows a dismissible screen,
 * replaces the main activity with a non-dismissible one, or does nothing.
 */
package no.priteria.routeplanner.common.outphasing

import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import no.priteria.routeplanner.common.AbstractMainActivity
import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.task.FetchingDefaultValuesTask
import no.priteria.routeplanner.model.DefaultValues

object PhasingOutHelper {

    /**
     * Resumes once, from the task callback; a null DefaultValues counts as accessible, so only an
     * explicit refusal blocks the user.
     */
    private suspend fun canAccessApi(): Boolean {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { cont ->
                FetchingDefaultValuesTask(object : FetchingDefaultValuesTask.FetchingDefaultValuesCallback {
                    override fun fetchedDefaultValues(defaultValues: DefaultValues?) {
                        cont.resume(defaultValues?.canAccessV1Api() ?: true)
                    }
                }).execute()
            }
        }
    }

    fun handle(mainActivity: AbstractMainActivity, isRecreating: Boolean) {
        if (!CommonInfo.getInstance().applicationFeatures.isAppBeingPhasedOut()) return
        // launchWhenCreated ties the check to the main activity's lifecycle and suspends it until
        // the activity reaches CREATED.
        mainActivity.lifecycleScope.launchWhenCreated {
            val canAccessApi = canAccessApi()
            // API refused: the blocking screen opens and the main activity finishes, whether or
            // not it is recreating. API allowed on a fresh start: the dismissible screen opens.
            // API allowed while recreating: nothing happens.
            if (isRecreating || !canAccessApi) {
                if (!canAccessApi) {
                    mainActivity.startActivity(PhasingOutActivity.getIntent(mainActivity, false))
                    mainActivity.finish()
                }
            } else {
                mainActivity.startActivity(PhasingOutActivity.getIntent(mainActivity, true))
            }
        }
    }
}
