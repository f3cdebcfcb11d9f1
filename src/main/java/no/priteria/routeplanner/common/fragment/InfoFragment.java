/*
 * Shows an info web page, whose address comes from a string resource, inside a WebView, loading it
 * on the first showInfoPage call only. After that first page, links the user follows are handed to
 * an external app through ACTION_VIEW instead of loading inside the view.
 */
package no.priteria.routeplanner.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.AnalyticsUtil;

public class InfoFragment extends Fragment  implements TrackedFragment {

    private WebView webView;

    public InfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root is the WebView itself, so the cast holds only while that stays true.
        webView = (WebView) inflater.inflate(R.layout.activity_info, container, false);
        return webView;
    }

    @Override
    public String getScreenName() {
        return "Info page";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && getActivity() != null) {
            AnalyticsUtil.logScreen(getActivity(), this);
        }
    }

    /**
     * Requires onCreateView to have run. getOriginalUrl is non-null once a load has begun, so
     * later calls return early.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showInfoPage() {
        // Load the page only once.

        if (webView.getOriginalUrl() != null) return;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(R.string.info_page_url));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Until the view has an original URL, navigation stays in the view; after that,
                // every URL opens externally.
                if (view.getOriginalUrl() == null) {
                    return false;
                }

                openInExternalBrowser(request.getUrl());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view.getOriginalUrl() == null) {
                    return false;
                }

                openInExternalBrowser(Uri.parse(url));
                return true;
            }

            private void openInExternalBrowser(Uri url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });
    }

}
