package app.database

import provider.PaymentProvider
import provider.ProviderVersion

object ActiveStatusFilter : (PaymentProvider) -> Boolean {
    override fun invoke(value: PaymentProvider): Boolean {
        // Only providers at version V2 pass; every other version is dropped.
        return value.version == ProviderVersion.V2
    }
}
