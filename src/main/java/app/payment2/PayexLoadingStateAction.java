/*
 * Parameterless callback whose behaviour depends on kind. Kind 0 targets a PayexFragment: it
 * switches back to the progress layout, stops the web view and reports null to the listener. Any
 * other kind targets a PaymentUrlObserver and only shows its fragment's web view.
 */
package app.payment2;

import android.view.View;

import kotlin.jvm.functions.Function0;
import app.payment3.PaymentUrlObserver;

public final class PayexLoadingStateAction implements Function0 {

    public final int kind;
    /**
     * Must be a PayexFragment for kind 0 and a PaymentUrlObserver for any other kind, or the cast
     * in invoke fails.
     */
    public final Object target;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PayexFragment fragment = (PayexFragment) target;
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.label.setVisibility(View.VISIBLE);
                fragment.webView.setVisibility(View.INVISIBLE);
                fragment.webView.stopLoading();
                PayexFragment.AgreementListener listener = fragment.listener;

                if (listener != null) {
                    listener.onResult(null);
                }

                return kotlin.Unit.INSTANCE;
            }

            default: {
                PaymentUrlObserver holder = (PaymentUrlObserver) target;
                holder.fragment.webView.setVisibility(View.VISIBLE);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public PayexLoadingStateAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
