package app.sales;

import android.content.ContentResolver;

import api.ApiClient;

import app.callbacks.SwitchingHandler;

import app.order.ProductOption;
import app.order.ProductType;

import app.database.AppSettings;

import no.ralmelin.android.network2.interceptor.exception.NoContentException;

import sales.SalesQuery;
import sales.SalesRequest;

/**
 * Builds sales requests and exposes the stored profile as reactive streams; all state is fixed at
 * construction.
 */
public final class ProfileRepository {

    /**
     * Copies only the id and the article group code from the product type into the request.
     */
    public static SalesRequest createRequest(ProductType productType) {
        return new SalesRequest(productType.id, productType.articleGrpCode);
    }

    /**
     * Matches only failures that are a NoContentException, so an empty response can be told apart
     * from other errors.
     */
    public static final class NoContentPredicate implements io.reactivex.functions.Predicate {

        @Override
        public final boolean test(Object value) {
            // The cast means a non-Throwable argument fails with ClassCastException rather than
            // returning false.
            return NoContentException.class.isInstance((Throwable) value);
        }

        // The argument is not used.
        public NoContentPredicate(int kind) {}

    }

    public final ApiClient dataSource;
    public final String baseUrl;
    public final AppSettings profileStore;
    public final ContentResolver contentResolver;

    public ProfileRepository(final ApiClient dataSource,
                             final String baseUrl,
                             final AppSettings profileStore,
                             final ContentResolver contentResolver) {
        this.dataSource = dataSource;
        this.baseUrl = baseUrl;
        this.profileStore = profileStore;
        this.contentResolver = contentResolver;
    }

    public final n7.i_2 loadSales(final SalesRequest request,
                                  final String currency,
                                  final Boolean cents,
                                  final String quality,
                                  final boolean unlimited) {
        // The query wraps the caller's request; the request taken back out of it is the one passed
        // on to the function below.
        final SalesQuery salesQuery = new SalesQuery(request, currency, cents, quality, unlimited);
        final SalesRequest queryRequest = salesQuery.getRequest();
        final SalesFunction salesFunction = new SalesFunction(1, this, queryRequest);
        final n7.a_2 completable = new n7.b_2(1, salesFunction).e(dataSource.loadSales(baseUrl, salesQuery));
        // Failures matching the predicate, that is no-content responses, are handled by the
        // wrapper rather than passed through as errors.
        return new n7.i_2(completable, new NoContentPredicate(0));
    }

    public final r7.d_2 observeProfile() {
        final f7.q_2<ProductOption> profile = getProfile();
        final r7.i_2 mapped = new r7.i_2<>(profile, new GroupDiscountListType(this, 0));
        final r7.g_2 handled = new r7.g_2<>(mapped, new GroupDiscountListType(this, 1));
        return new r7.d_2<>(handled, new SwitchingHandler(4, this));
    }

    public final f7.q_2<ProductOption> getProfile() {
        final ProductOption profile = profileStore.getProfile();
        // A missing stored profile becomes an error carrying a NullPointerException instead of an
        // empty or null emission.
        if (profile == null) {
            return new r7.h_2(0, new k7.a_2.f_2<>(new NullPointerException("Profile was null")));
        }
        return f7.q_2.g(profile);
    }

}
