/*
 * Shows the privacy policy with accept and cancel buttons. Accepting posts a
 * PrivacyPolicyAcceptedEvent through the inherited dispatcher, and PrivacyPolicyActivity
 * subscribes to that event; cancelling acts as a back press on the activity. Each onStart reloads
 * the policy off the main thread and hands the result to a PolicyObserver built with this
 * fragment. The view fields are assigned in onViewCreated, which runs before onStart.
 */
package no.ralmelin.android.privacypolicy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import no.lornerix.android.R;

import observers.PolicyObserver;

import app.pinch.BaseFragment;

import app.sales.PrivacyPolicyManager;

public final class PrivacyPolicyFragment extends BaseFragment {

    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PrivacyPolicyFragment.class);

    public WebView webView;
    public Button acceptButton;
    public ProgressBar progressBar;
    public TextView errorView;

    public PrivacyPolicyManager policyRepository;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptButton = view.findViewById(R.id.fpp_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final PrivacyPolicyFragment.PrivacyPolicyAcceptedEvent event = new PrivacyPolicyFragment.PrivacyPolicyAcceptedEvent();
                dispatcher.post(event);
            }
        });

        webView = view.findViewById(R.id.fpp_content);
        progressBar = view.findViewById(R.id.fpp_progress);
        errorView = view.findViewById(R.id.fpp_error);

        final Button cancelButton = view.findViewById(R.id.fpp_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // getActivity is null once the fragment is detached, and then the click does
                // nothing.
                final ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * The event carries no data; its type alone tells the subscriber that the policy was accepted.
     */
    public static final class PrivacyPolicyAcceptedEvent {

    }

    @Override
    public final void onStart() {
        super.onStart();
        final Context context = getContext();
        // Loading needs an attached context, so a start without one is treated as an illegal
        // state.
        if (context == null) {
            throw new IllegalStateException();
        }
        // Each start resets the views to the loading state and hides any error left from an
        // earlier attempt.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The fetch runs on the I/O scheduler and delivers on the main thread so the observer can
        // touch views; the observer is added to stopDisposables.
        final Single policy = policyRepository.loadPolicy(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final PolicyObserver observer = new PolicyObserver(this);
        policy.subscribe(observer);
        stopDisposables.add(observer);
    }
}
