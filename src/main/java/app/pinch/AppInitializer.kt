/*
 * Starts DataManager and CommonInfo with the application when a MobileConfiguration event arrives
 * on the Otto bus, and only on the first non-null one.
 */
package app.pinch

import android.app.Application
import config.MobileConfiguration
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.data.DataManager
import org.slf4j.LoggerFactory

/**
 * Responsible for performing integration-specific initialization
 */
internal class AppInitializer(private val application: Application, bus: Bus) {

    private var initialized: Boolean = false
    private val log = LoggerFactory.getLogger(AppInitializer::class.java)

    init {
        // Registering in init means events can reach this instance as soon as it is constructed.
        bus.register(this)
    }

    @Subscribe
    fun onConfiguration(configuration: MobileConfiguration) {
        val config: MobileConfiguration? = configuration
        // Checking and setting the flag under the lock keeps concurrent posts from running the
        // init calls twice.
        synchronized(this) {
            // The first configuration starts DataManager and CommonInfo; later ones are ignored.
            if (config != null && !initialized) {
                DataManager.init(application)
                CommonInfo.init(application)
                initialized = true
            }
        }
    }
}
