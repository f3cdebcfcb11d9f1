package purchaseflow;

import android.net.Uri;

import app.functional.Action;
import app.order.ui.VippsIntentLauncher;
import app.sales.SalesQueryFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import no.ralmelin.android.purchase.PaymentFragment;
import vipps.VippsLink;

/**
 * Starts the Vipps payment again (kind 0): asks for a new Vipps link and opens the Vipps app.
 */
public final class VippsIntentTask implements Action {

    public final int kind;
    public final PaymentFragment fragment;

    public VippsIntentTask(int kind, PaymentFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SalesQueryFactory service = fragment.paymentService;
        service.vippsApi.getVippsConfiguration(service.ptaShortName)
                .map(response -> new VippsLink(Uri.parse(response.deeplinkUrl)))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(link -> fragment.setWaitingForVipps(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VippsIntentLauncher(fragment));
    }
}
