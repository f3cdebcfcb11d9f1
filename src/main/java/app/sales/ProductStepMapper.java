/*
 * Maps a product option to the next reactive step, with _order_io choosing the step. Mode 0 sends
 * a profile update built from the option's own usability and name. Any other value asks the owner
 * to load sales for the realm derived from the option's type.
 */
package app.sales;

import app.order.ProductOption;
import profile.model.MobileProfilePutRequest;

public final class ProductStepMapper implements io.reactivex.functions.Function {
    public final int _order_io;
    public final ProfileRepository owner;

    @Override
    public final Object apply(final Object result) {
        switch (this._order_io) {
            case 0: {
                final ProductOption profile = (ProductOption) result;
                // Unlike ProductQueryMapper, this update passes true as the last flag of the
                // request body.
                return this.owner.api
                        .updateProfile(profile.group, profile.code,
                                this.owner.deviceId,
                                Integer.toString(profile.id),
                                new MobileProfilePutRequest(profile
                                        .isUsable(), profile
                                        .name, true));
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                return this.owner.loadSales(ProfileRepository.toRealm(profile.type),
                        profile.name, profile
                                .isUsable(), profile.code, false);
            }
        }
    }

    public ProductStepMapper(final ProfileRepository owner, final int _order_io) {
        this._order_io = _order_io;
        this.owner = owner;
    }
}
