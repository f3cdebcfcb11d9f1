/*
 * Fragment step that places an order from a PurchaseRequest passed in its arguments and posts the
 * resulting TicketOrder on the dispatcher. The request first goes through
 * purchaseRepository.observeProducts, then through a fetcher chosen by product code; it runs on
 * the io scheduler and delivers on the main thread. Any failure ends in an error dialog. An HTTP
 * 403 first triggers a profile status request, and OrderErrorObserver picks the dialog from its
 * outcome. Dialog button presses come back as ResultEvents on the dispatcher, which is registered
 * only between onStart and onStop, and each handled tag closes the flow.
 */
package app.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.callbacks.FunctionWrapper;
import app.database.OrderRepository;
import app.database.ProductGroupFetcher;
import app.database.ProductGroupSaleFetcher;
import app.dialogs.DialogFactory;
import app.model.ProductCode;
import app.model.PurchaseRequest;
import app.model.TicketOrder;
import app.network.HttpErrorBody;
import app.order.ProductOption;
import app.payment2.TaggedFunction;
import app.sales.ProfileRepository;

import args.ArgumentKey;

import p9.ConfirmDialogFragment;

import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.network2.sales.unsuccessful.HttpResponseNotOkException;
import no.lornerix.android.R;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public final class PlaceOrderFragment extends BasePurchaseFragment {
    /**
     * Keys under which onViewCreated reads its values from the argument Bundle.
     */
    public static final ArgumentKey productNameArg = new ArgumentKey("arg_product_name");
    public static final ArgumentKey usernameArg = new ArgumentKey("arg_username");
    public static final ArgumentKey passwordArg = new ArgumentKey("arg_password");
    public static final ArgumentKey orderArg = new ArgumentKey("arg_order");
    public static final ArgumentKey classArg = new ArgumentKey("arg_class");

    /**
     * Not assigned in this class, so both repositories must be set before onViewCreated runs.
     */
    public OrderRepository purchaseRepository;
    public ProfileRepository orderHelper;

    @Override
    public final void onStart() {
        super.onStart();
        // Registering here means onDialogResult receives events only while the fragment is
        // started.
        dispatcher.register(this);
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop stops events from arriving once the fragment stops.
        dispatcher.unregister(this);
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String productName = (String) getSerializableArgument(productNameArg);
        final String username = (String) getSerializableArgument(usernameArg);
        String password = (String) getSerializableArgument(passwordArg);
        final PurchaseRequest purchaseRequest = (PurchaseRequest) getSerializableArgument(orderArg);
        final ProductCode c = (ProductCode) getSerializableArgument(classArg);
        // Username and password may be null here. Without the product code, the name or the
        // request, the error is reported and the flow closes.
        if (c == null || productName == null || purchaseRequest == null) {
            crashreporting.ErrorReporting.report(new IllegalArgumentException("Missing arguments"));
            closeOnError();
            return;
        }

        Single purchaseRequest0;
        // Both branches start with observeProducts and differ only in the fetcher applied to its
        // result.
        switch (c) {
            case STR_PERIOD:
                // STR_PERIOD orders use ProductGroupFetcher, wrapped so it can be used as an Rx
                // function; the wrapper's number is passed as given.
                purchaseRequest0 = purchaseRepository.observeProducts(purchaseRequest).flatMap(
                    (io.reactivex.functions.Function) new FunctionWrapper(1, (kotlin.jvm.functions.Function1) new ProductGroupFetcher(purchaseRepository, username, password)));
                break;

            default:
                // Every other product code uses ProductGroupSaleFetcher through TaggedFunction.
                purchaseRequest0 = purchaseRepository.observeProducts(purchaseRequest).flatMap(
                    new TaggedFunction(2, new ProductGroupSaleFetcher(purchaseRepository, username, password)));
        }

        // The work runs on the io scheduler and the callbacks run on the main thread, so the
        // observer below can show dialogs.
        Single scheduledRequest = purchaseRequest0
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override public void onSuccess(Object purchaseOrder) {
                // The placed order is posted on the dispatcher rather than handled here.
                dispatcher.post((TicketOrder) purchaseOrder);
            }

            @Override public void onError(Throwable e) {
                // Every failure is reported before a dialog is chosen.
                crashreporting.ErrorReporting.report(new Exception("Unable to place order", e));
                boolean unableToPlaceOrder = true;
                if (e instanceof HttpResponseNotOkException) {
                    HttpErrorBody error = ((HttpResponseNotOkException) e).errorResponse;
                    // An INVALID_ORDER code shows a dialog naming the product instead of the
                    // generic one. Any other code falls through to the generic dialog.
                    if ("INVALID_ORDER".equals(error.getCode())) {
                        unableToPlaceOrder = false;
                        DialogFactory.createMessageDialog(
                            new String[]{ productName },
                            R.string.dialog_no_longer_sellable)
                            .show(getChildFragmentManager(), "dialog_error");
                    }
                } else if ((e instanceof HttpException) && (403 == ((HttpException) e).code())) {
                    // For HTTP 403, a profile status request decides which dialog to show.
                    Completable replacementProduct;
                    {
                        ProductOption option = navigator.getProfile();
                        if (option == null) {
                            // Without a profile the Completable fails at once, which leads
                            // OrderErrorObserver to the generic dialog.
                            replacementProduct = Completable.error(new NullPointerException());
                        } else {
                            ProfileRepository repository = orderHelper;
                            String productId = Integer.toString(option.id);
                            Single profileRequest = repository.api.getProfileStatus(option.group, option.code, repository.session, productId);
                            // Only completion or failure of the status call matters, so the
                            // response is dropped.
                            replacementProduct = profileRequest.ignoreElement().onErrorResumeNext(error -> Completable.error((Throwable) error));
                        }
                    }

                    // Tracked in destroyDisposables, a different set from the stopDisposables that
                    // holds the order request.
                    destroyDisposables.add(replacementProduct
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new OrderErrorObserver()));
                    // Returning here leaves every dialog for the 403 case to OrderErrorObserver.
                    return;
                }
                if (unableToPlaceOrder) {
                    showOrderError(PlaceOrderFragment.this);
                }
            }
        };
        scheduledRequest.subscribe(observer);
        // The observer is kept in stopDisposables so it can be disposed together with that set.
        stopDisposables.add(observer);
    }

    /**
     * Generic failure dialog. Its dialog_error tag makes onDialogResult close the flow.
     */
    public static void showOrderError(PlaceOrderFragment f) {
        DialogFactory.createMessageDialog(
            new String[0],
            R.string.dialog_unable_to_place_order)
            .show(f.getChildFragmentManager(), "dialog_error");
    }

    /** Handles errors of the profile request made after an order was rejected. */
    public final class OrderErrorObserver extends DisposableCompletableObserver {
        /**
         * Two server codes get their own dialogs; any other failure, including non-HTTP ones,
         * shows the generic dialog.
         */
        @Override public void onError(Throwable e) {
            if (e instanceof HttpResponseNotOkException) {
                HttpErrorBody errorResponse = ((HttpResponseNotOkException) e).errorResponse;
                if ("PROFILE_ALREADY_EXIST".equals(errorResponse.getCode())) {
                    // The profile-in-use dialog has its own tag, so onDialogResult can offer a
                    // restart.
                    DialogFactory.createProfileInUseDialog()
                        .show(getChildFragmentManager(), "dialog_profile_in_use");
                    return;
                } else if ("MOBILE_PROFILE_DISABLED_OR_LOCKED".equals(errorResponse.getCode())) {
                    // The message is filled with the app name and the contact info from
                    // preferences.
                    DialogFactory.createMessageDialog(new String[] { getString(R.string.app_name), preferences.getContactInfo() }, R.string.exception_profile_disabled_or_locked)
                        .show(getChildFragmentManager(), "dialog_error");
                    return;
                }
            }
            showOrderError(PlaceOrderFragment.this);
        }

        @Override public void onComplete() {
            // A successful status check still ends in the generic error, because the order request
            // itself failed.
            showOrderError(PlaceOrderFragment.this);
        }
    }

    @com.squareup.otto.Subscribe
    public void onDialogResult(ConfirmDialogFragment.ResultEvent result) {
        // Dialogs without a tag are ignored, and so are tags not listed below.
        String tag = result.dialog.getTag();
        if (tag == null) {
            return;
        }
        switch (tag) {
            case "dialog_profile_in_use":
                // Button 1 restarts at SplashActivity with the task cleared above it; either
                // button then closes this flow.
                if (result.button == 1) {
                    Intent intent = new Intent(getContext(), SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                closeOnError();
                break;

            case "dialog_error":
                closeOnError();
                break;
        }
    }
}
