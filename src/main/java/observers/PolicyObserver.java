package observers;

import android.view.View;

import app.model.PrivacyPolicy;
import io.reactivex.observers.DisposableSingleObserver;
import no.ralmelin.android.privacypolicy.PrivacyPolicyFragment;

/**
 * Shows a loaded privacy policy in the fragment's web view, or the error text when loading fails;
 * the progress bar is hidden either way.
 */
public final class PolicyObserver extends DisposableSingleObserver<PrivacyPolicy> {

    public final PrivacyPolicyFragment fragment;

    public PolicyObserver(PrivacyPolicyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(PrivacyPolicy policy) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.GONE);
        fragment.webView.loadDataWithBaseURL(null, policy.getText(), "text/html", "utf-8", null);
    }

    @Override
    public final void onError(Throwable e) {
        PrivacyPolicyFragment.logger.error("Unable to load privacy policy", e);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.VISIBLE);
    }
}
