package app.payment2;

import android.view.View;

import functions.NullaryFunction;
import web.Holder;
import web.WebViewState;

/**
 * One of two UI actions picked by kind: 0 treats target as a PayexFragment, any other value as a
 * Holder.
 */
public final class PayexWebViewStateAction implements NullaryFunction {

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
                return f8.k_2.a;
            }

            default: {
                Holder holder = (Holder) target;
                WebViewState state = holder.state;
                state.webView.stopLoading();
                state.webView.setVisibility(View.GONE);
                // The web view is hidden first, then the stored pending URL is shown.
                state.show(state.pendingUrl);
                return f8.k_2.a;
            }
        }
    }

    public PayexWebViewStateAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
