package purchaseflow;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import no.ralmelin.android.purchase.PaymentFragment;

/**
 * Error handling of the payment completion (kind 0) and capture (kind 1) calls: a client error
 * (the payment refused, illegal input, unknown payment) fails the step; any other failure, such as
 * a lost connection, lets the step finish, since the payment may have gone through and the order
 * is looked up afterwards.
 */
public final class CaptureErrorHandler implements Function<Throwable, CompletableSource> {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(CaptureErrorHandler.class);

    public final PaymentFragment fragment;
    public final int kind;

    public CaptureErrorHandler(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public CompletableSource apply(Throwable throwable) {
        if (PaymentFragment.isClientError(fragment, throwable)) {
            return Completable.error(throwable);
        }
        LOG.warn(kind == 0 ? "Payment completion failed, continuing" : "Capture failed, continuing", throwable);
        return Completable.complete();
    }
}
