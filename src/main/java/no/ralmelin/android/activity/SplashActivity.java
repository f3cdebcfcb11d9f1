/*
 * Runs the splash screen, which opens the next screen only once several independent conditions
 * have all been met. Each lifecycle callback, broadcast, loader result, dialog dismissal and delay
 * timer sets one of the shared flags (`created`, `readyToProceed`, `loadingShown`, `paused`) and
 * then calls `proceedIfReady`, which checks them all together. After a transfer callback,
 * downloads are queued and background loads start. The ticket loader shows a one-time warning for
 * unfinished premium SMS tickets. Finally the user is sent either to the init flow or to the route
 * screen, depending on whether a profile exists.
 */
package no.ralmelin.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.RoutePlannerApplication;

import io.reactivex.schedulers.Schedulers;

import androidx.loader.app.LoaderManager;

import app.sales.AboutLoader;
import app.sales.ProfileRepository;

import app.order.Ticket;


import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.functional.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import no.ralmelin.android.service.DownloadIntentService;
import no.lornerix.android.R;

import io.reactivex.observers.DisposableCompletableObserver;

import app.payment.PaymentMethodType;

import broadcast.BroadcastActionReceiver;

import config.MobileConfiguration;

import app.pinch.HtmlUtils;

public final class SplashActivity extends TicketTransferBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    public static final Logger LOG = LoggerFactory.getLogger(SplashActivity.class);
    public DismissRetryListener dismissListener;
    /**
     * Set only by `ShowLoadingAction` once the splash delay has passed, so the screen can never be
     * left before that delay.
     */
    public boolean loadingShown;
    public TextView loadingText;
    /**
     * Starts as true, so `proceedIfReady` does nothing until `onResume` has run at least once.
     */
    public boolean paused;
    public BroadcastActionReceiver pendingReceiver;
    public ProfileRepository ticketRepository;
    public ProgressBar progressBar;
    public AboutLoader aboutLoader;
    /**
     * Set to true in `onTicketTransfer`; until then `proceedIfReady` returns at once.
     */
    public boolean created;
    /**
     * Set by whichever source finishes first: the ticket loader with nothing to warn about, the
     * warning dialog being dismissed, a PTA_FULL broadcast without a profile, or the occupancy
     * preference read in `onCreate`.
     */
    public boolean readyToProceed;
    /**
     * The result callback ignores whether permission was granted, so the next screen opens either
     * way.
     */
    public final ActivityResultLauncher<String> notificationPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> openNextScreen());

    public SplashActivity()
    {
        this.loadingShown = false;
        this.readyToProceed = false;
        this.paused = true;
    }

    /**
     * Only loader id 1 is served; other ids get null. It selects tickets that are still
     * NOT_DOWNLOADED and were paid with PREMIUM_SMS, projecting only `_id` and `orderId`.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        if (i == 1)
        {
            String[] args = {"_id", "orderId"};
            String[] selectionArgs = { Ticket.TicketStatus.NOT_DOWNLOADED.name(),
                    String.valueOf(PaymentMethodType.PREMIUM_SMS.id) };
            RoutePlannerApplication.instance.initModules();
            String selection = "status=? AND paymentMethodId=?";
            return new CursorLoader(this, Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), args,
                    selection, selectionArgs, null);
        }
        return null;
    }

    /**
     * Builds the list of order ids from the cursor, keeping only those whose `Ticket_<orderId>`
     * preference is still false. If any are left, the warning dialog is shown and proceeding waits
     * for it to be dismissed; an empty or null cursor marks the activity ready instead.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        ArrayList<String> orderIds = new ArrayList<>();
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    // Only tickets whose warning has not been shown yet
                    if (!this.settings.prefs.getBoolean("Ticket_" + orderId, false))
                    {
                        orderIds.add(orderId);
                    }
                }
                while (cursor.moveToNext());
            }
            // Rewound here, after the loop; the loader owns the cursor and releases it itself.
            cursor.moveToPosition(-1);
        }
        if (orderIds.size() > 0)
        {
            // The contact info is formatted into the message string, which is then parsed as HTML.
            String contactInfo = this.profileEvents.getContactInfo();
            TicketDismissListener ticketDismissListener = new TicketDismissListener(orderIds);
            String message = this.getString(R.string.ticket_not_downloaded_message, contactInfo);
            Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.ticket_not_downloaded_title)
                    .setMessage(HtmlUtils.fromHtmlCompat(message)).setPositiveButton(R.string.ok, null).create();
            dialog.setOnDismissListener(ticketDismissListener);
            dialog.show();
            // The message view only exists after `show()`. Making it link-clickable lets anchors
            // in the HTML message be followed.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null)
            {
                messageView.setLinksClickable(true);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        else
        {
            this.readyToProceed = true;
            this.proceedIfReady();
        }
    }

    @Override
    public final void onTicketTransfer(MobileConfiguration tripInfo)
    {
        super.onTicketTransfer(tripInfo);
        this.created = true;
        DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.PTA_FULL");
        Maybe settingsMaybe = this.aboutLoader.loadAboutDocuments().subscribeOn(Schedulers.io()).toMaybe();
        // `onErrorComplete` turns a failed background load into an empty completion, so a failure
        // here never reaches the UI and does not block the splash.
        Maybe settingsSource = settingsMaybe.onErrorComplete();
        Disposable disp1 = settingsSource.subscribe();
        this.disposables.add(disp1);

        Maybe ticketMaybe = this.ticketRepository.getProfile().subscribeOn(Schedulers.io()).toMaybe();
        Maybe ticketSource = ticketMaybe.onErrorComplete();
        Disposable disp2 = ticketSource.subscribe();
        this.disposables.add(disp2);

        if (this.settings.hasProfile())
        {
            DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.MOBILE_PROFILE");
        }
        this.proceedIfReady();
    }

    @Override
    public final void onBackPressed()
    {
        DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.CLEAR_QUEUE");
        stopService(new Intent(this, DownloadIntentService.class));
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.created = false;
        this.settings.resetState();
        this.setContentView(R.layout.fara_activity_splash);
        this.loadingText = (TextView) this.findViewById(R.id.as_textViewLoading);
        this.progressBar = (ProgressBar) this.findViewById(R.id.as_progressBar);
        this.dismissListener = new DismissRetryListener();
        this.pendingReceiver = new BroadcastActionReceiver()
        {
            @Override
            public final void onAction(String str)
            {
                SplashActivity.LOG.getClass();
                // PTA_FULL marks the activity ready only when no profile exists. With a profile,
                // readiness comes from the ticket loader instead, which MOBILE_PROFILE restarts.
                if (str.equals("no.ralmelin.android.PTA_FULL"))
                {
                    if (!SplashActivity.this.settings.hasProfile())
                    {
                        SplashActivity.this.readyToProceed = true;
                        SplashActivity.this.proceedIfReady();
                    }
                }
                else
                {
                    if (str.equals("no.ralmelin.android.MOBILE_PROFILE"))
                    {
                        LoaderManager.getInstance(SplashActivity.this).restartLoader(1, null, SplashActivity.this);
                    }
                }
            }
        };
        // When this preference is true, the activity is marked ready up front, without waiting for
        // any broadcast or loader result.
        if (this.settings.prefs.getBoolean("DownloadIntentServiceOccupancy", false))
        {
            LOG.getClass();
            this.readyToProceed = true;
        }
        this.transferPromptEnabled = false;
        this.handlePendingTransfer();
    }

    @Override
    public final void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingReceiver);
        this.transferReceiver.dialogHandler.dismissListeners.remove(this.dismissListener);
        this.paused = true;
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        this.paused = false;
        this.transferReceiver.dialogHandler.dismissListeners.add(this.dismissListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(pendingReceiver, BroadcastActionReceiver.createIntentFilter());
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        Completable timer = Completable.timer(this.getResources().getInteger(R.integer.splash_delay), TimeUnit.SECONDS, AndroidSchedulers.mainThread());
        Completable c = timer.doOnComplete(new ShowLoadingAction(this)::run);
        DisposableCompletableObserver cal = new DisposableCompletableObserver()
        {
            @Override
            public final void onComplete()
            {
                LOG.getClass();
                proceedIfReady();
            }

            @Override
            public final void onError(Throwable t)
            {
                LOG.getClass();
                crashreporting.ErrorReporting.report(t);
                SplashActivity.this.finish();
            }
        };
        c.subscribe(cal);
        this.disposables.add(cal);
    }

    /**
     * Example: with `created` true, `readyToProceed` false, `pendingSync` true and `loadingShown`
     * true, it goes ahead. With `loadingShown` false it does nothing until the timer fires. It
     * also waits while a transfer is active or the activity is paused.
     */
    public final void proceedIfReady()
    {
        if (!this.created)
        {
            LOG.getClass();
            return;
        }
        LOG.getClass();
        if ((this.readyToProceed && this.loadingShown) || (this.settings.pendingSync && this.loadingShown))
        {
            if (this.transferReceiver.isActive())
            {
                return;
            }
            if (this.paused)
            {
                return;
            }
            // The progress bar is filled to its maximum just before leaving the screen.
            this.progressBar.setIndeterminate(false);
            ProgressBar pb = this.progressBar;
            pb.setProgress(pb.getMax());
            // From API 33 the notification permission is requested first, and the launcher's
            // callback then opens the next screen.
            if (Build.VERSION.SDK_INT >= 33)
            {
                this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
            else
            {
                this.openNextScreen();
            }
        }
    }

    public final void openNextScreen()
    {
        // Without a profile, the init activity starts with the given flags and the splash
        // finishes. With a profile, navigation is handed to `DrawerActivity.startRouteActivity`.
        if (!this.settings.hasProfile())
        {
            Intent ndnew = new Intent(this, InitActivity.class);
            ndnew.addFlags(335544320);
            this.startActivity(ndnew);
            this.finish();
        }
        else
        {
            no.ralmelin.android.activity.DrawerActivity.startRouteActivity(this, this.settings, this.profileEvents);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader)
    {
    }

    /**
     * Registered with the transfer dialog handler while resumed. When such a dialog closes and no
     * transfer is active any more, it retries `proceedIfReady`.
     */
    public final class DismissRetryListener implements DialogInterface.OnDismissListener
    {

        public DismissRetryListener()
        {
        }

        @Override
        public final void onDismiss(DialogInterface dialog)
        {
            if (!SplashActivity.this.transferReceiver.isActive())
            {
                LOG.getClass();
                SplashActivity.this.proceedIfReady();
            }
        }
    }

    /**
     * On dismissal, stores `Ticket_<orderId> = true` for each warned ticket so it is not warned
     * about again, then marks the activity ready.
     */
    public final class TicketDismissListener implements DialogInterface.OnDismissListener
    {
        /**
         * Order ids that were shown in the warning dialog.
         */
        public final ArrayList<String> f;

        public TicketDismissListener(ArrayList<String> paramArrayList)
        {
            this.f = paramArrayList;
        }

        @Override
        public final void onDismiss(DialogInterface dialog)
        {
            Iterator iterator = f.iterator();
            while (iterator.hasNext())
            {
                String ticketId = (String) iterator.next();

                SharedPreferences.Editor edit = SplashActivity.this.settings.prefs.edit();
                StringBuilder sb = new StringBuilder();
                sb.append("Ticket_").append(ticketId);
                edit.putBoolean(sb.toString(), true).apply();
            }
            SplashActivity.this.readyToProceed = true;
            SplashActivity.this.proceedIfReady();
        }
    }

    /**
     * Runs on the main thread after the splash delay. It sets `loadingShown` and makes the loading
     * text and progress bar visible.
     */
    public static final class ShowLoadingAction implements Action
    {

        public final SplashActivity a;

        public ShowLoadingAction(SplashActivity splashActivity)
        {
            this.a = splashActivity;
        }

        @Override
        public final void run()
        {
            LOG.getClass();
            SplashActivity splashActivity = this.a;
            splashActivity.loadingShown = true;
            splashActivity.loadingText.setVisibility(View.VISIBLE);
            splashActivity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
