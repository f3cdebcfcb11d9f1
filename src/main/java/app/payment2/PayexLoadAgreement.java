package app.payment2;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.SwitchingHandler;
import functions.NullaryFunction;

/**
 * Runs when the card page redirects back with an agreement: it hides the page and fetches the
 * stored card for pta.
 */
public final class PayexLoadAgreement implements NullaryFunction {

    public final PayexFragment fragment;
    public final String pta;

    @Override
    public final Object invoke() {
        PayexFragment paymentMethodsFragment = this.fragment;
        AppCompatActivity activity = (AppCompatActivity) paymentMethodsFragment.getActivity();
        // The action bar is looked up lazily and only once; it stays null while no activity is
        // attached.
        if (paymentMethodsFragment.actionBar == null && activity != null) {
            paymentMethodsFragment.actionBar = activity.getSupportActionBar();
        }
        if (paymentMethodsFragment.actionBar != null) {
            ActionBar actionBar = paymentMethodsFragment.actionBar;
            actionBar.m(false);
        }
        PayexFragment.LOG.getClass();

        // Without a profile no lookup is made; the error dialog is shown and the loading state is
        // still applied below.
        if (paymentMethodsFragment.profile == null) {
            paymentMethodsFragment.showError(
                    new NullPointerException("Missing Profile data")
            );
        } else {
            f7.q_2 single = paymentMethodsFragment.profileService.queryStops(
                    paymentMethodsFragment.profile.id,
                    this.pta,
                    paymentMethodsFragment.profile.group,
                    paymentMethodsFragment.profile.code
            );
            // The raw response is mapped with pta, then the work runs off the main thread and the
            // result is observed on it.
            single = new r7.p<>(
                    single,
                    new SwitchingHandler(1, this.pta)
            ).k(b8.a_2.c)
                    .h(g7.a_2.a());
            PayexAgreementCallback c = new PayexAgreementCallback(paymentMethodsFragment);
            single.a(c);
            paymentMethodsFragment.stopDisposables.b(c);
        }
        // The web page is hidden and stopped while the agreement is fetched, so the user cannot
        // act on it twice.
        paymentMethodsFragment.progressBar.setVisibility(View.VISIBLE);
        paymentMethodsFragment.label.setVisibility(View.VISIBLE);
        paymentMethodsFragment.webView.setVisibility(View.INVISIBLE);
        paymentMethodsFragment.webView.stopLoading();
        return f8.k_2.a;
    }

    public PayexLoadAgreement(PayexFragment fragment, String pta) {
        this.fragment = fragment;
        this.pta = pta;
    }
}
