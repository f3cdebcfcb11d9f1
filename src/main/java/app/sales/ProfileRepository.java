/*
 * Runs the profile calls for one session against the API and the profile cached in AppSettings.
 * loadSales first runs a DatabaseTask built from the request's realm, then sends
 * createMobileProfile, and counts a no-content reply as success. observeProfile starts from the
 * stored profile and flat-maps it through one ProfileSyncStep. It then runs another
 * ProfileSyncStep on success and hands any error to a SwitchingHandler while still passing the
 * error on.
 */
package app.sales;

import android.content.ContentResolver;

import api.ApiClient;

import app.order.Realm;

import app.callbacks.SwitchingHandler;

import app.order.ProductOption;
import app.order.ProductType;

import app.database.AppSettings;

import no.ralmelin.android.network2.interceptor.exception.NoContentException;

import profile.model.MobileProfileCreateRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class ProfileRepository {

    /**
     * The mobile number of the product type (country calling code and national number) as the profile requests send it.
     */
    public static Realm toRealm(ProductType productType) {
        return new Realm(productType.countryCode, productType.phone);
    }

    public static final class NoContentPredicate implements io.reactivex.functions.Predicate {

        @Override
        public final boolean test(Object value) {
            // Matches only NoContentException and its subclasses; null gives false.
            return NoContentException.class.isInstance((Throwable) value);
        }

        // The argument is not used.
        public NoContentPredicate(int kind) {}

    }

    public final ApiClient api;
    public final String session;
    /** The authority the profile calls are scoped by; the same value as session. */
    public final String deviceId;
    public final AppSettings settings;
    public final ContentResolver contentResolver;

    public ProfileRepository(final ApiClient api,
                             final String session,
                             final AppSettings settings,
                             final ContentResolver contentResolver) {
        this.api = api;
        this.session = session;
        this.deviceId = session;
        this.settings = settings;
        this.contentResolver = contentResolver;
    }

    public final Completable loadSales(final Realm request,
                                  final String currency,
                                  final Boolean cents,
                                  final String quality,
                                  final boolean unlimited) {
        final MobileProfileCreateRequest salesQuery = new MobileProfileCreateRequest(request, currency, cents, quality, unlimited);
        final Realm queryRequest = salesQuery.getRequest();
        final DatabaseTask salesFunction = new DatabaseTask(1, this, queryRequest);
        // andThen subscribes the API call only after the action completes, so a failing action
        // skips the request.
        final Completable completable = Completable.fromAction(salesFunction).andThen(api.createMobileProfile(session, salesQuery));
        // A NoContentException ends as normal completion, and every other error still reaches the
        // subscriber.
        return completable.onErrorComplete(new NoContentPredicate(0));
    }

    public final Single<ProductOption> observeProfile() {
        final Single<ProductOption> profile = getProfile();
        final Single<ProductOption> mapped = profile.flatMap(new ProfileSyncStep(this, 0));
        final Single<ProductOption> handled = mapped.doOnSuccess(new ProfileSyncStep(this, 1));
        // doOnError only observes the error; the Single still fails.
        return handled.doOnError(new SwitchingHandler(4, this));
    }

    public final Single<ProductOption> getProfile() {
        // Settings are read when getProfile is called, not on subscription, so a Single built
        // earlier keeps the old profile.
        final ProductOption profile = settings.getProfile();
        if (profile == null) {
            // A missing profile is reported as an error Single rather than thrown synchronously.
            return Single.error(new NullPointerException("Profile was null"));
        }
        return Single.just(profile);
    }

}
