package checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.order.ui.CardRegistrationObserver;
import app.order.ui.PurchaseCallback;
import app.pinch.NavigationWebViewClient;

import androidx.fragment.app.Fragment;

import no.ralmelin.android.purchase.PaymentFragment;

/**
 * The card payment page of the payment provider, shown inside the purchase screen. Reaching the ok
 * page hands the payment id on as the payment token; the cancel page asks for a retry.
 */
public final class PaymentDialog extends Fragment {

    public Callback callback;

    public static PaymentDialog newInstance(Callback callback, String url, String paymentId) {
        PaymentDialog dialog = new PaymentDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString("arg_url", url);
        args.putString("arg_payment_id", paymentId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A recreated dialog has lost the callback that newInstance gave it; it is built again for
        // the payment fragment that hosts the dialog.
        if (callback == null && getParentFragment() instanceof PaymentFragment) {
            callback = new PurchaseCallback(new CardRegistrationObserver((PaymentFragment) getParentFragment(), null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        String paymentId = requireArguments().getString("arg_payment_id");
        webView.setWebViewClient(new NavigationWebViewClient(
                intent -> {
                    startActivity(intent);
                    return true;
                },
                () -> {
                    if (callback != null) {
                        callback.onPaymentToken(paymentId);
                    }
                    return kotlin.Unit.INSTANCE;
                },
                () -> {
                    if (callback != null) {
                        callback.onRetry();
                    }
                    return kotlin.Unit.INSTANCE;
                },
                () -> kotlin.Unit.INSTANCE));
        webView.loadUrl(requireArguments().getString("arg_url"));
        return webView;
    }

    public interface Callback {
        void onRetry();

        void onPaymentToken(String token);
    }
}
