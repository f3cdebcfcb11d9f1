/*
 * Counterpart of PayexLoadingStateAction, with kind choosing the target type. Kind 0 hides a
 * PayexFragment's progress bar and label, then shows and focuses its web view. Any other kind
 * stops and hides a PaymentFragment's web view and has the fragment send an action to its
 * dispatcher.
 */
package app.payment2;

import android.view.View;

import kotlin.jvm.functions.Function0;
import app.payment3.PaymentUrlObserver;
import app.payment3.PaymentFragment;

public final class PayexWebViewStateAction implements Function0 {

    public final int kind;
    public final Object target;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PayexFragment fragment = (PayexFragment) target;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.label.setVisibility(View.GONE);
                fragment.webView.setVisibility(View.VISIBLE);
                // 130 is View.FOCUS_DOWN
                fragment.webView.requestFocus(130);
                return kotlin.Unit.INSTANCE;
            }

            default: {
                PaymentUrlObserver holder = (PaymentUrlObserver) target;
                PaymentFragment state = holder.fragment;
                state.webView.stopLoading();
                state.webView.setVisibility(View.GONE);
                state.sendAction(state.dispatcher);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public PayexWebViewStateAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
