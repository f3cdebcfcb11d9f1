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

import database.AppSettings;

import app.callbacks.PrivacyPolicyDialogRunnable;
import app.callbacks.SwitchingHandler;
import app.dialogs.Dialogs;
import app.network.HttpErrorBody;
import app.network.SalesResponseInterceptor;
import app.network.UnsuccessfulResponseListener;
import app.pinch.DayStartCalculator;
import app.sales.ConfigManager;
import app.sales.ProductStepMapper;
import sales.ProfileRepository;
import app.sales.SalesQueryFactory;
import ticket.TicketType;

import broadcast.LocalBroadcasts;
import streams.SingleStream;
import uithread.UiSchedulers;
import disposables.DisposableBag;
import logging.AppLogger;
import logging.AppLoggerFactory;
import lazy.Singletons;
import tasks.DialogTask;
import tasks.FireAndForget;
import sources.CachedSource;
import sources.SubjectSource;
import operators.MappedSingle;
import operators.Pipeline;
import subjects.EventSubject;
import observers.RealtimeSubscriber;
import observers.ValueObserver;

import no.ralmelin.android.firebase.FirebaseInitService;
import no.ralmelin.android.service.DownloadIntentService;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.Interval;

import ui.AbstractSequence;

public abstract class BaseActivity extends AppCompatActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(BaseActivity.class);

    /**
     * Subscriptions made in onStart and onResume are collected here and cleared in onStop.
     */
    public final DisposableBag disposables = new DisposableBag();
    public final EventSubject<TicketType> updateSubject = new EventSubject<TicketType>();
    
    public boolean checkPrivacy = true;

    public androidx.appcompat.app.g_2 progressDialog;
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
        // The theme must be applied before super.onCreate inflates any views.
        AbstractSequence.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    public void handleProfile(TicketType profile) {
        updateSubject.onNext(profile);

        // Push registration starts only when the profile has a mobile configuration, registration
        // is not complete, and a customer id exists.
        if (profile.hasMobileConfiguration()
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

        // The cached source replays the latest profile, so a subscriber added on resume at once
        // triggers a sales version check.
        final Pipeline<TicketType, TicketType> pipeline = new Pipeline<TicketType, TicketType>(
                new CachedSource<TicketType>(new SubjectSource<TicketType>(updateSubject)),
                new SwitchingHandler(0, this));
        final ValueObserver<TicketType> observer = new ValueObserver<TicketType>() {
            @Override
            public void onNext(TicketType salesRootObject) {
                DownloadIntentService.sendPendingIntent2(BaseActivity.this, "no.ralmelin.android.SALES_SERVICE_VERSIONS");
            }

            @Override
            public void onError(Throwable throwable) {}
            @Override
            public void onComplete() {}
        };
        pipeline.observeOn(UiSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);

        // Refresh the profile when the last check is older than an hour
        boolean profileOutdated = false;
        if (settings.hasProfile()) {
            final long lastChecked = settings.preferences.getLong("ProfileLastChecked", 0L);
            final long now = TrustedTime.now();
            // A stored time later than now, as after a clock change, also counts as outdated.
            // Otherwise the limit is 3,600,000 ms, one hour.
            if (now < lastChecked || new Interval(lastChecked, now).toDurationMillis() > 60 * 60 * 1000) {
                profileOutdated = true;
            }
        }
        if (profileOutdated) {
            DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.MOBILE_PROFILE");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        if (getSupportActionBar() != null) {
            // Applied whenever an action bar exists, even when a subclass set the toolbar itself.
            getSupportActionBar().n();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is created once and registered again on every start, matching the
        // unregister in onStop.
        if(salesReceiver == null) {
            salesReceiver = new SalesVersionReceiver(settings);
        }
        LocalBroadcasts.getInstance(this).register(salesReceiver,
                new IntentFilter("no.ralmelin.android.SALES_SERVICE_VERSIONS"));

        final SingleStream<TicketType> single = profileEvents.getProfile().observeOn(UiSchedulers.mainThread());

        final RealtimeSubscriber<TicketType> obs = new RealtimeSubscriber<TicketType>() {

            @Override
            public void onSuccess(TicketType profile) {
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
                // After a failed profile load a configuration dialog replaces any open progress
                // dialog. It is kept so onStop and the next success can dismiss it.
                progressDialog = Dialogs.createMobileConfigurationDialog(BaseActivity.this);
            }
        };
        single.subscribe(obs);
        disposables.add(obs);

        if (checkPrivacy) {
            privacyListener = new PrivacyPolicyListener(this);
            // Registered only while started; detachPrivacyListener removes it in onStop so a
            // stopped activity shows no dialog.
            privacyPolicyManager.listeners.add(privacyListener);
        }
        DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.UPDATE_TICKETS");
    }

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
        detachPrivacyListener();

        // Disposes both the profile load and the resume pipeline before the activity stops.
        disposables.clear();
        final LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(this);
        if (salesReceiver != null) {
            broadcasts.unregister(salesReceiver);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 8: on success the profile is reloaded in the background; on any other result
            // the whole task is closed.
            case 8:
                if (resultCode == RESULT_OK) {
                    final ProfileRepository profileRepository = this.profileStore;
                    final SingleStream<TicketType> single = profileRepository.loadProfile();
                    final ProductStepMapper mapper = new ProductStepMapper(profileRepository, 0);
                    final MappedSingle<TicketType, TicketType> mappedSingle = new MappedSingle<TicketType, TicketType>(single, mapper);
                    new FireAndForget<TicketType>(mappedSingle)
                            .subscribeOn(Singletons.tertiary)
                            .observeOn(UiSchedulers.mainThread())
                            .subscribe();
                } else {
                    finishAffinity();
                }
                break;
        }
    }

    public static final class PrivacyPolicyListener implements UnsuccessfulResponseListener {

        public static final AppLogger LOG = AppLoggerFactory.getLogger(PrivacyPolicyListener.class);

        public AlertDialog dialog;
        public final Activity activity;

        public PrivacyPolicyListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onUnsuccessfulResponse(HttpErrorBody errorBody) {
            final String code = errorBody.getCode();
            switch (code) {
                case "CURRENT_PRIVACY_POLICY_NOT_ACCEPTED":
                case "PRIVACY_POLICY_NOT_ACCEPTED":
                    // Only the "current policy" code sets this flag; the plain "not accepted" code
                    // clears it.
                    final boolean wasSuccessful = "CURRENT_PRIVACY_POLICY_NOT_ACCEPTED".equals(code);
                    // Shows at most one privacy dialog at a time even when several failed
                    // responses arrive.
                    if (dialog == null || !dialog.isShowing()) {
                        new DialogTask(1, new PrivacyPolicyDialogRunnable(this, wasSuccessful))
                                .subscribeOn(UiSchedulers.mainThread())
                                .subscribe();
                    }
                    break;
            }
        }
    }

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

            // Compares the action without regard to case.
            if (!"no.ralmelin.android.SALES_SERVICE_VERSIONS".equalsIgnoreCase(intent.getAction())) {
                return;
            }

            // -2 is the default when the extra is missing; only status 1 records the check time.
            final int status = intent.getIntExtra("States", -2);
            if (status == 1) {
                settings.preferences.edit().putLong("DatasetsLastChecked", System.currentTimeMillis()).apply();
            }
        }
    }
}
