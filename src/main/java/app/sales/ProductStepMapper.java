package app.sales;

import app.order.ProductOption;
import request.ProductRequest;

public final class ProductStepMapper implements io.reactivex.functions.Function {
    public final int _order_io;
    public final ProfileRepository owner;

    /**
     * Case 0 resends the profile's own enabled flag and label with the last request flag true;
     * other cases register a new profile from it.
     */
    @Override
    public final Object apply(final Object result) {
        switch (this._order_io) {
            case 0: {
                final ProductOption profile = (ProductOption) result;
                return this.owner.api
                        .updateProfile(profile.userId, profile.password,
                                this.owner.deviceId,
                                Integer.toString(profile.version),
                                new ProductRequest(profile
                                        .isEnabled(), profile
                                        .label, true));
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                return this.owner.register(ProfileRepository.mapCategory(profile.category),
                        profile.label, profile
                                .isEnabled(), profile.password, false);
            }
        }
    }

    public ProductStepMapper(final ProfileRepository owner, final int _order_io) {
        this._order_io = _order_io;
        this.owner = owner;
    }
}
