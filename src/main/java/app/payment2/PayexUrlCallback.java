/*
 * Receives the registration page URL and id. It enables JavaScript on the fragment's web view and
 * installs a NavigationWebViewClient built from this package's agreement and state callbacks. It
 * then loads the page; any error goes to the fragment's error dialog.
 */
package app.payment2;

import android.util.Pair;

import java.net.URL;

import no.priteria.routeplanner.common.fragment.MapNearbyDispatcher;
import app.pinch.NavigationWebViewClient;

public final class PayexUrlCallback extends io.reactivex.observers.DisposableSingleObserver {

    public final PayexFragment fragment;

    @Override
    public final void onSuccess(Object value) {
        Pair pair = (Pair) value;
        URL url = (URL) pair.first;
        // The second value of the pair, the registration id, becomes the pta that
        // PayexLoadAgreement later fetches.
        String pta = (String) pair.second;
        PayexFragment fragment = this.fragment;
        fragment.getClass();
        PayexFragment.LOG.getClass();
        String urlString = url.toString();
        fragment.webView.getSettings().setJavaScriptEnabled(true);
        NavigationWebViewClient webViewClient = new NavigationWebViewClient(
                new MapNearbyDispatcher(fragment, 2),
                new PayexLoadAgreement(fragment, pta),
                new PayexLoadingStateAction(0, fragment),
                new PayexWebViewStateAction(0, fragment)
        );
        fragment.webView.setWebViewClient(webViewClient);
        fragment.webView.loadUrl(urlString);
    }

    @Override
    public final void onError(Throwable t) {
        fragment.showError(t);
    }

    public PayexUrlCallback(PayexFragment fragment) {
        this.fragment = fragment;
    }
}
