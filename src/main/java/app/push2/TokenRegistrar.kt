/*
 * Sends a push token to the sales service for the configured product option and records success in
 * the registrationComplete preference.
 */
package app.push2

import app.database.AppSettings
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.model.PushRegistration
import api.pta.PtaService as SalesService
import app.order.ProductOption
import retrofit2.HttpException

class TokenRegistrar(
    val settings: AppSettings,
    val salesService: SalesService,
    val ptaShortName: String
) {

    val logger: Logger = LoggerFactory.getLogger(TokenRegistrar::class.java)

    /**
     * Returns quietly when no profile is set. Any failure is swallowed, with only HTTP errors
     * logged, and the flag stays unset, so a later register call tries again.
     */
    fun register(token: String) {
        val productOption = settings.getProfile()
        // No product, nothing to register
        if (productOption == null) {
            logger.debug("No valid product option configured.")
            return
        }

        try {
            sendRegistration(productOption, token)
            settings.preferences.edit().putBoolean("registrationComplete", true).apply()
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    logger.debug(e.message(), "{}")
                    logger.debug(e.response()?.errorBody()?.string(), "{}")
                }
            }
        }
    }

    /**
     * blockingAwait makes the call synchronous and rethrows its error, which register catches.
     */
    fun sendRegistration(productOption: ProductOption, token: String?) {
        salesService.registerGcm(
            ptaShortName,
            productOption.group,
            productOption.code,
            PushRegistration(token, productOption.id)
        ).blockingAwait()
        logger.debug("Registered token with sales.")
    }
}
