/*
 * Maps a product option to a profile update request on the owner's API. The request uses the
 * option's group, code and id, the owner's device id, and the enabled flag and label fixed at
 * construction.
 */
package app.sales;

import app.order.ProductOption;
import profile.model.MobileProfilePutRequest;

public final class ProductQueryMapper implements io.reactivex.functions.Function {
    public final ProfileRepository owner;
    public final boolean enabled;
    public final String label;

    @Override
    public final Object apply(final Object result) {
        final ProductOption profile = (ProductOption) result;
        // The last flag of the request body is always false here.
        return this.owner.api
                .updateProfile(profile.group, profile.code,
                        this.owner.deviceId,
                        Integer.toString(profile.id),
                        new MobileProfilePutRequest(this.enabled, this.label, false));
    }

    public ProductQueryMapper(final ProfileRepository owner, final boolean enabled, final String label) {
        this.owner = owner;
        this.enabled = enabled;
        this.label = label;
    }
}
