/*
 * Serves as the base for the app's screens. It applies the theme and sets up the toolbar, and
 * while the screen is started it loads the mobile configuration, watches for privacy-policy errors
 * and listens for sales-version broadcasts. A loaded configuration goes through handleProfile into
 * updateSubject. The pipeline subscribed in onResume filters it with isSalesVersionCheckDue and
 * then asks DownloadIntentService for a sales-version download, and SalesVersionReceiver records
 * the check time in the preference that isSalesVersionCheckDue reads. settings, profileEvents and
 * privacyPolicyManager must be set before onStart, because onStart and onResume use them without
 * null checks.
 */
package no.ralmelin.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;

import app.database.AppSettings;

import app.callbacks.PrivacyPolicyDialogRunnable;
import app.ticket.type.TicketType;
import app.dialogs.Dialogs;
import app.network.HttpErrorBody;
import app.network.SalesResponseInterceptor;
import app.network.UnsuccessfulResponseListener;
import app.pinch.DayStartCalculator;
import app.sales.ConfigManager;
import app.sales.ProductStepMapper;
import app.sales.ProfileRepository;
import app.sales.SalesQueryFactory;
import config.MobileConfiguration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.observers.DisposableObserver;

import no.ralmelin.android.firebase.FirebaseInitService;
import no.ralmelin.android.service.DownloadIntentService;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.Interval;

import app.util.AbstractSequence;

public abstract class BaseActivity extends AppCompatActivity {

    public static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Holds the subscriptions made in onStart and onResume; onStop clears them, which disposes
     * each one but leaves the container usable for the next start.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replays the most recent configuration to each new subscriber, so the pipeline subscribed in
     * onResume still receives a configuration that was delivered earlier during onStart.
     */
    public final BehaviorSubject<MobileConfiguration> updateSubject = BehaviorSubject.create();
    
    /**
     * When false, onStart registers no PrivacyPolicyListener for this screen.
     */
    public boolean checkPrivacy = true;

    /**
     * Error dialog shown when loading the configuration fails; a later successful load dismisses
     * it and sets this back to null.
     */
    public androidx.appcompat.app.AlertDialog progressDialog;
    public PrivacyPolicyListener privacyListener;
    public SalesVersionReceiver salesReceiver;

    public Toolbar toolbar;

    public ConfigManager profileEvents;
    public ApiClient eventSubject;
    public AppSettings settings;
    public ProfileRepository profileStore;
    public SalesQueryFactory profileLoader;
    public SalesResponseInterceptor privacyPolicyManager;
    public DayStartCalculator preferenceStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // applyTheme runs before super.onCreate, ahead of any layout a subclass inflates
        // afterwards.
        AbstractSequence.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Publishes the configuration to updateSubject and starts FirebaseInitService only when push
     * is enabled, the stored registrationComplete flag is false (a missing flag reads as false)
     * and a customer id is stored.
     */
    public void handleProfile(MobileConfiguration profile) {
        updateSubject.onNext(profile);

        if (profile.isPushEnabled()
                && !settings.preferences.getBoolean("registrationComplete", false)
                && settings.getCustomerId() != null) {
            FirebaseInitService.start(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A configuration passes only when isSalesVersionCheckDue holds for it; all others become
        // empty Maybes, so one download request goes out per due configuration.
        final Observable<MobileConfiguration> pipeline = updateSubject.flatMapMaybe(
                profile -> isSalesVersionCheckDue(profile) ? io.reactivex.Maybe.just(profile) : io.reactivex.Maybe.<MobileConfiguration>empty());
        final DisposableObserver<MobileConfiguration> observer = new DisposableObserver<MobileConfiguration>() {
            @Override
            public void onNext(MobileConfiguration salesRootObject) {
                DownloadIntentService.sendPendingIntent2(BaseActivity.this, "no.ralmelin.android.SALES_SERVICE_VERSIONS");
            }

            // Errors are swallowed, and the pipeline then ends until the next onResume subscribes
            // again.
            @Override
            public void onError(Throwable throwable) {}
            @Override
            public void onComplete() {}
        };
        pipeline.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);

        // Refresh the profile when the last check is older than an hour
        boolean profileOutdated = false;
        // Without a stored profile, no profile refresh is requested at all.
        if (settings.hasProfile()) {
            final long lastChecked = settings.preferences.getLong("ProfileLastChecked", 0L);
            final long now = TrustedTime.currentTimeMillis();
            // The now < lastChecked test catches a clock set backwards, and it must come first
            // because a Joda Interval throws IllegalArgumentException when its end is before its
            // start. Example: a never-set lastChecked of 0 gives a duration far above 3,600,000
            // ms, so a refresh is requested.
            if (now < lastChecked || new Interval(lastChecked, now).toDurationMillis() > 60 * 60 * 1000) {
                profileOutdated = true;
            }
        }
        if (profileOutdated) {
            DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.MOBILE_PROFILE");
        }
    }

    /**
     * The sales versions are checked again once the last check is older than the update interval,
     * or when the product dataset has expired and the configuration sells predefined-area tickets
     * (the rule SwitchingHandler kind 0 applied in the DatasetActivity version of this class).
     */
    public boolean isSalesVersionCheckDue(MobileConfiguration profile) {
        // Example: with DatasetsLastChecked at 10:00 and now at 10:30, the 1,800,000 ms gap is
        // under the 3,600,000 ms limit, so the product dataset decides; a stored 0 exceeds the
        // limit and returns true at once.
        final long datasetsLastChecked = settings.preferences.getLong("DatasetsLastChecked", 0L);
        final long now = TrustedTime.currentTimeMillis();
        if (now < datasetsLastChecked || now - datasetsLastChecked > 60 * 60 * 1000) {
            return true;
        }
        // The dataset counts as expired when dataset_product_flag is set or
        // dataset_product_expires lies before now; a missing expiry reads as 0 and therefore
        // counts as expired.
        final boolean productExpired = settings.preferences.getBoolean("dataset_product_flag", false)
                || settings.preferences.getLong("dataset_product_expires", 0L) < now;
        return productExpired && (profile.getTicketTypes().contains(TicketType.PERIOD_PREDEFINED)
                || profile.getTicketTypes().contains(TicketType.SINGLE_PREDEFINED));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A subclass may assign toolbar itself; otherwise the view with id toolbar becomes the
        // action bar if the layout has one.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is created once and reused, but onStart registers it again on each start
        // because onStop unregisters it.
        if(salesReceiver == null) {
            salesReceiver = new SalesVersionReceiver(settings);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(salesReceiver,
                new IntentFilter("no.ralmelin.android.SALES_SERVICE_VERSIONS"));

        // Results are delivered on the main thread because both callbacks touch dialogs and views.
        final Single<MobileConfiguration> single = profileEvents.loadConfiguration().observeOn(AndroidSchedulers.mainThread());

        final DisposableSingleObserver<MobileConfiguration> obs = new DisposableSingleObserver<MobileConfiguration>() {

            @Override
            public void onSuccess(MobileConfiguration profile) {
                handleProfile(profile);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On failure any older dialog is dismissed and replaced by the configuration-error
                // dialog, which stays until a later success or onStop.
                progressDialog = Dialogs.createMobileConfigurationDialog(BaseActivity.this);
            }
        };
        single.subscribe(obs);
        disposables.add(obs);

        // The listener is removed again by detachPrivacyListener in onStop, so each start adds at
        // most one to privacyPolicyManager.listeners.
        if (checkPrivacy) {
            privacyListener = new PrivacyPolicyListener(this);
            privacyPolicyManager.listeners.add(privacyListener);
        }
        // A ticket update is requested on every start, unlike the profile and sales-version
        // requests, which are gated by elapsed time.
        DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.UPDATE_TICKETS");
    }

    /**
     * Removes the listener and dismisses its dialog if it is showing; a second call does nothing
     * because privacyListener is set to null.
     */
    public void detachPrivacyListener() {
        if (privacyListener != null) {
            privacyPolicyManager.listeners.remove(privacyListener);
            final Dialog dialog = privacyListener.dialog;
            if (dialog != null && dialog.isShowing()) {
                privacyListener.dialog.dismiss();
            }
            privacyListener = null;
        }
    }

    @Override
    public void onStop() {
        // The listener is detached and subscriptions are cleared before super.onStop, so
        // configuration and pipeline callbacks stop reaching this screen before it is stopped.
        detachPrivacyListener();

        disposables.clear();
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        if (salesReceiver != null) {
            broadcasts.unregisterReceiver(salesReceiver);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 8, RESULT_OK loads the profile and maps it with ProductStepMapper on
        // the io scheduler, discarding the value. Any other result calls finishAffinity, which
        // closes this activity and the ones below it in the task that share its affinity.
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK) {
                    final ProfileRepository profileRepository = this.profileStore;
                    final Single single = profileRepository.getProfile();
                    final ProductStepMapper mapper = new ProductStepMapper(profileRepository, 0);
                    final Single mappedSingle = single.flatMap(mapper);
                    mappedSingle.ignoreElement()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                } else {
                    finishAffinity();
                }
                break;
        }
    }

    /**
     * Reacts to unsuccessful responses by opening the privacy-policy dialog for the two
     * policy-not-accepted codes and ignores every other code. dialog is checked so that a repeated
     * error does not open a second dialog while one is showing, and detachPrivacyListener uses it
     * to dismiss the dialog.
     */
    public static final class PrivacyPolicyListener implements UnsuccessfulResponseListener {

        public static final Logger LOG = LoggerFactory.getLogger(PrivacyPolicyListener.class);

        public AlertDialog dialog;
        public final Activity activity;

        public PrivacyPolicyListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onUnsuccessful(HttpErrorBody errorBody) {
            final String code = errorBody.getCode();
            switch (code) {
                case "CURRENT_PRIVACY_POLICY_NOT_ACCEPTED":
                case "PRIVACY_POLICY_NOT_ACCEPTED":
                    // The runnable receives true only for CURRENT_PRIVACY_POLICY_NOT_ACCEPTED and
                    // false for PRIVACY_POLICY_NOT_ACCEPTED.
                    final boolean wasSuccessful = "CURRENT_PRIVACY_POLICY_NOT_ACCEPTED".equals(code);
                    if (dialog == null || !dialog.isShowing()) {
                        // Subscribing on the main-thread scheduler runs the dialog code on the UI
                        // thread, whichever thread reported the error.
                        Completable.fromAction(new PrivacyPolicyDialogRunnable(this, wasSuccessful)::run)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                    break;
            }
        }
    }

    /**
     * Stores the current time in DatasetsLastChecked when a sales-versions broadcast reports
     * status 1. That makes isSalesVersionCheckDue false for the next hour unless the product
     * dataset has expired.
     */
    public static final class SalesVersionReceiver extends BroadcastReceiver {

        public final AppSettings settings;

        public SalesVersionReceiver(AppSettings settings) {
            this.settings = settings;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (!"no.ralmelin.android.SALES_SERVICE_VERSIONS".equalsIgnoreCase(intent.getAction())) {
                return;
            }

            // A missing States extra reads as -2, so like every status other than 1 it leaves the
            // preferences unchanged.
            final int status = intent.getIntExtra("States", -2);
            if (status == 1) {
                // apply writes to disk in the background, while readers of the same preferences
                // see the new value at once.
                settings.preferences.edit().putLong("DatasetsLastChecked", System.currentTimeMillis()).apply();
            }
        }
    }
}
