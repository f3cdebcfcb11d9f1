package app.push2

import app.database.AppSettings
import app.logging.Logger
import app.logging.LoggerFactory
import app.model.PushRegistration
import app.sales.SalesService
import app.order.ProductOption
import retrofit2.HttpException

class TokenRegistrar(
    val settings: AppSettings,
    val salesService: SalesService,
    val ptaShortName: String
) {

    val logger: Logger = LoggerFactory.create(TokenRegistrar::class.java)

    fun register(token: String) {
        val productOption = settings.getProductOption()
        // No product, nothing to register
        if (productOption == null) {
            logger.d("No valid product option configured.")
            return
        }

        try {
            sendRegistration(productOption, token)
            // The completion flag is set only after the sales call finishes without error.
            settings.preferences.edit().putBoolean("registrationComplete", true).apply()
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    logger.d(e.message(), "{}")
                    logger.d(e.response()?.errorBody()?.string(), "{}")
                }
            }
        }
    }

    fun sendRegistration(productOption: ProductOption, token: String?) {
        salesService.registerPush(
            ptaShortName,
            productOption.productCode,
            productOption.optionCode,
            PushRegistration(token, productOption.registrationKey)
        ).blockingAwait()
        logger.d("Registered token with sales.")
    }
}
