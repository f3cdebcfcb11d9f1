package no.ralmelin.android.privacypolicy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import injection.Injector;

import no.lornerix.android.R;

import transactions.FragmentTransactions;

/**
 * Hosts the privacy policy screen and returns RESULT_OK only when the user accepts.
 */
public final class PrivacyPolicyActivity extends AppCompatActivity {

    public b7.b_2 eventBus;

    @b7.h_2
    public void onPrivacyPolicyAccepted(final PrivacyPolicyFragment.PrivacyPolicyAcceptedEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Injector.injectActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            final androidx.fragment.app.a_2 transaction = FragmentTransactions.begin(supportFragmentManager, supportFragmentManager);
            transaction.d(R.id.activity_fragment_container, new PrivacyPolicyFragment(), null, 1);
            transaction.i();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Subscribed only while started, so the accept event is received only while the activity
        // is visible.
        eventBus.d(this);
    }

    @Override
    public final void onStop() {
        eventBus.f(this);
        super.onStop();
    }
}
