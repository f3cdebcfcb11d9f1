package no.priteria.routeplanner.common

import android.content.Context
import no.priteria.routeplanner.common.service.LocationService
import no.priteria.routeplanner.common.service.LocationServiceImpl
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper

/**
 * Sets up the route planner's shared services once, from Application.onCreate, before any screen
 * asks for them: the location service and the privacy-policy store.
 */
object DependencyInjection {

    private var locationServiceInstance: LocationService? = null

    /**
     * The location service of the application; init must have run.
     */
    val locationService: LocationService
        get() = locationServiceInstance
            ?: throw IllegalStateException("DependencyInjection.init has not been called")

    fun init(context: Context) {
        val appContext = context.applicationContext ?: context
        if (locationServiceInstance == null) {
            locationServiceInstance = LocationServiceImpl(appContext)
        }
        PrivacyPolicyHelper.init(appContext)
    }
}
