/*
 * Serves as both consumer and function in the profile sync chain, with _order_io choosing the
 * behaviour. As a function, mode 0 asks the server for the profile's status and maps the reply
 * with a handler holding the option; any other mode asks the server to refresh the profile. As a
 * consumer, mode 0 only marks settings enabled, while any other mode also stores the option and
 * the time it was checked.
 */
package app.sales;

import app.database.AppSettings;
import app.order.ProductOption;
import app.callbacks.SwitchingHandler;
import profile.model.MobileProfileResponse;

import no.ralmelin.android.utils.TrustedTime;

public final class ProfileSyncStep implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int _order_io;
    public final ProfileRepository owner;

    @Override
    public void accept(final Object result) {
        switch (this._order_io) {
            case 0: {
                final MobileProfileResponse version = (MobileProfileResponse) result;
                this.owner.settings.enabled = true;
                return;
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                final AppSettings preferences = this.owner.settings;
                // Stores the option first, then records the check time from TrustedTime under
                // ProfileLastChecked. apply() writes that preference asynchronously.
                preferences.saveProfile(profile);
                final long checkedAt = TrustedTime.currentTimeMillis();
                preferences.preferences.edit().putLong("ProfileLastChecked", checkedAt).apply();
                preferences.enabled = true;
                return;
            }
        }
    }

    @Override
    public Object apply(final Object result) {
        switch (this._order_io) {
            case 0: {
                final ProductOption profile = (ProductOption) result;
                // Boxing and unboxing leave the id unchanged; the status request receives it as a
                // decimal string.
                final String version = Integer.toString(Integer.valueOf(profile.id).intValue());
                final io.reactivex.Single status = this.owner.api
                        .getProfileStatus(profile.group, profile.code,
                                this.owner.deviceId,
                                version);
                return status.map(new SwitchingHandler(4, profile));
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                return this.owner.api
                        .refreshProfile(profile.group, profile.code,
                                this.owner.deviceId,
                                Integer.toString(profile.id));
            }
        }
    }

    public ProfileSyncStep(final ProfileRepository owner, final int _order_io) {
        this._order_io = _order_io;
        this.owner = owner;
    }
}
