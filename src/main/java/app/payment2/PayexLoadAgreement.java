/*
 * Callback handed to the web view client by PayexUrlCallback that fetches the finished card
 * agreement for a given pta. It hides the up arrow, then requests the registration with the
 * profile's id, group and code. The response is mapped by a SwitchingHandler bound to that pta and
 * passed on the main thread to PayexAgreementCallback. Meanwhile the web view is stopped and
 * hidden, and the progress bar and label are shown.
 */
package app.payment2;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.SwitchingHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;

public final class PayexLoadAgreement implements Function0 {

    public final PayexFragment fragment;
    public final String pta;

    @Override
    public final Object invoke() {
        PayexFragment paymentMethodsFragment = this.fragment;
        AppCompatActivity activity = (AppCompatActivity) paymentMethodsFragment.getActivity();
        // The action bar is cached on the fragment the first time an activity is available, and
        // later calls reuse it.
        if (paymentMethodsFragment.actionBar == null && activity != null) {
            paymentMethodsFragment.actionBar = activity.getSupportActionBar();
        }
        if (paymentMethodsFragment.actionBar != null) {
            ActionBar actionBar = paymentMethodsFragment.actionBar;
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        PayexFragment.LOG.getClass();

        // A missing profile shows the error dialog, but the progress layout below is applied in
        // both branches.
        if (paymentMethodsFragment.profile == null) {
            paymentMethodsFragment.showError(
                    new NullPointerException("Missing Profile data")
            );
        } else {
            io.reactivex.Single single = paymentMethodsFragment.profileService.getCardRegistration(
                    paymentMethodsFragment.profile.id,
                    this.pta,
                    paymentMethodsFragment.profile.group,
                    paymentMethodsFragment.profile.code
            );
            single = single.map(
                    new SwitchingHandler(1, this.pta)
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            PayexAgreementCallback c = new PayexAgreementCallback(paymentMethodsFragment);
            single.subscribe(c);
            paymentMethodsFragment.stopDisposables.add(c);
        }
        // Same loading layout as PayexLoadingStateAction kind 0, but no result is reported here.
        paymentMethodsFragment.progressBar.setVisibility(View.VISIBLE);
        paymentMethodsFragment.label.setVisibility(View.VISIBLE);
        paymentMethodsFragment.webView.setVisibility(View.INVISIBLE);
        paymentMethodsFragment.webView.stopLoading();
        return kotlin.Unit.INSTANCE;
    }

    public PayexLoadAgreement(PayexFragment fragment, String pta) {
        this.fragment = fragment;
        this.pta = pta;
    }
}
