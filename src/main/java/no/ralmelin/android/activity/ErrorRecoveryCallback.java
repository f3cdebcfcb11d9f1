/*
 * Runs once the profile lookup started by OrderActivity.reportError finishes, and decides how the
 * original order error is shown to the user. A successful lookup, or any error other than HTTP
 * 403, goes straight to showErrorDialog. On a 403 it first fetches the profile again and feeds it
 * through ProductStepMapper as a Completable. ErrorRecoveryObserver handles that chain and also
 * falls back to showErrorDialog. Both subscriptions are added to the activity's
 * CompositeDisposable, so disposing it in OrderActivity.onDestroy stops any callback that has not
 * arrived yet.
 */
package no.ralmelin.android.activity;

import app.order.ProductOption;

import app.dialogs.Dialogs;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.HttpException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.sales.ProductStepMapper;
import app.sales.ProfileRepository;

import io.reactivex.observers.DisposableSingleObserver;

public final class ErrorRecoveryCallback extends DisposableSingleObserver {
    public final OrderActivity activity;
    public final Throwable error;

    @Override
    public final void onSuccess(Object obj) {
        ProductOption item = (ProductOption) obj;
        showErrorDialog();
    }

    /**
     * Sets result code 4 and then shows two dialogs. The first is the payment-failed dialog,
     * filled with the profile display name. The second is a response-status dialog carrying
     * error.toString(). Each dialog finishes the activity when it is dismissed.
     * ErrorRecoveryObserver also calls this method.
     */
    public final void showErrorDialog() {
        OrderActivity orderActivity = activity;
        String displayName = orderActivity.profileEvents.getDisplayName();
        orderActivity.setResult(4);
        OrderActivity.showPaymentFailedDialog(orderActivity, new Dialogs.FinishOnDismissListener(orderActivity), displayName);
        Dialogs.createResponseStatusDialog(orderActivity, displayName, error.toString(),
                new Dialogs.FinishOnDismissListener(orderActivity)).show();
    }

    @Override
    public final void onError(Throwable throwable) {
        // Only a retrofit HttpException with status 403 starts the recovery chain; every other
        // error, including other HTTP codes, shows the dialogs at once.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
            OrderActivity orderActivity = activity;
            CompositeDisposable subscriptions = orderActivity.disposables;
            ProfileRepository profileRepository = orderActivity.agreementService;
            Single profile = profileRepository.getProfile();
            ProductStepMapper mapper = new ProductStepMapper(profileRepository, 1);
            // getProfile runs on the io scheduler, and the mapped Completable is delivered on the
            // Android main thread so the observer can show dialogs.
            Completable completable = profile.flatMapCompletable(mapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            ErrorRecoveryObserver observer = new ErrorRecoveryObserver(this);
            completable.subscribe(observer);
            // Registered with the activity's disposables so the observer is disposed along with
            // the activity.
            subscriptions.add(observer);
            return;
        }
        showErrorDialog();
    }

    public ErrorRecoveryCallback(OrderActivity orderActivity, Throwable th) {
        this.activity = orderActivity;
        this.error = th;
    }
}
