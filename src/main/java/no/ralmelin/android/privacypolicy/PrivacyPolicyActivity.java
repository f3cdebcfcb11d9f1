/*
 * Hosts the privacy policy fragment and finishes with RESULT_OK once the fragment's accept event
 * arrives over the Otto bus. Injection runs before super.onCreate so the bus field is set before
 * anything uses it.
 */
package no.ralmelin.android.privacypolicy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import dagger.android.AndroidInjection;

import no.lornerix.android.R;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    public Bus eventBus;

    @Subscribe
    public void onPrivacyPolicyAccepted(final PrivacyPolicyFragment.PrivacyPolicyAcceptedEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would duplicate it.
        if (savedInstanceState == null) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.activity_fragment_container, new PrivacyPolicyFragment(), null);
            transaction.commit();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The activity is subscribed only while started, so an event posted while it is stopped is
        // not delivered here.
        eventBus.register(this);
    }

    @Override
    public final void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }
}
