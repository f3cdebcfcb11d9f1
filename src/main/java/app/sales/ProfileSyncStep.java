package app.sales;

import data.AppSettings;
import app.order.ProductOption;
import app.callbacks.SwitchingHandler;
import request.UpdateResponse;

import no.ralmelin.android.utils.TrustedTime;

public final class ProfileSyncStep implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int _order_io;
    public final ProfileRepository owner;

    /**
     * Case 0 only marks the profile as checked; other cases also store the returned profile and
     * the check time.
     */
    @Override
    public void accept(final Object result) {
        switch (this._order_io) {
            case 0: {
                final UpdateResponse version = (UpdateResponse) result;
                this.owner.settings.profileChecked = true;
                return;
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                final AppSettings preferences = this.owner.settings;
                preferences.setProfile(profile);
                // Uses TrustedTime rather than the device clock for the check timestamp.
                final long checkedAt = TrustedTime.now();
                preferences.preferences.edit().putLong("ProfileLastChecked", checkedAt).apply();
                preferences.profileChecked = true;
                return;
            }
        }
    }

    @Override
    public Object apply(final Object result) {
        switch (this._order_io) {
            case 0: {
                final ProductOption profile = (ProductOption) result;
                final String version = Integer.toString(Integer.valueOf(profile.version).intValue());
                final f7.q_2 status = this.owner.api
                        .getProfileStatus(profile.userId, profile.password,
                                this.owner.deviceId,
                                version);
                return new r7.p<>(status, new SwitchingHandler(4, profile));
            }
            default: {
                final ProductOption profile = (ProductOption) result;
                return this.owner.api
                        .refreshProfile(profile.userId, profile.password,
                                this.owner.deviceId,
                                Integer.toString(profile.version));
            }
        }
    }

    public ProfileSyncStep(final ProfileRepository owner, final int _order_io) {
        this._order_io = _order_io;
        this.owner = owner;
    }
}
