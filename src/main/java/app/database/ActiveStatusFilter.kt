/*
 * Predicate that keeps only Vipps configuration responses whose provider version is V2.
 */
package app.database

import vipps.VippsConfigResponse
import provider.ProviderVersion

object ActiveStatusFilter : (VippsConfigResponse) -> Boolean {
    override fun invoke(value: VippsConfigResponse): Boolean {
        return value.version == ProviderVersion.V2
    }
}
