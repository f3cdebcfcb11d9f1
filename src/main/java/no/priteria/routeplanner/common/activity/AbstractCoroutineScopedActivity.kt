package no.priteria.routeplanner.common.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import no.priteria.routeplanner.common.AbstractCompatActivity
import kotlin.coroutines.CoroutineContext

/**
 * Base activity with a coroutine scope on the main thread that lives as long as the activity.
 */
abstract class AbstractCoroutineScopedActivity : AbstractCompatActivity(), CoroutineScope {
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
