/*
 * Reads a travel card over NFC. While the activity is in the foreground with no card read yet,
 * IsoDep tags are routed to it through foreground dispatch. Each discovered tag arrives in
 * `onNewIntent`, where it is read on an IO thread and the result is delivered on the main thread
 * to `TravelCardCallback`. `foreground` guards every enable or disable of dispatch, so the order
 * of steps in `onPause` and `onResume` matters. `cardRead` decides whether dispatch is switched
 * back on after dialogs or resumes. `resetReader` shows the reader layout again for a retry.
 */
package no.ralmelin.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import auth.CardAuthenticator;

import io.reactivex.schedulers.Schedulers;

import app.nfc.desfire.DesfireSessionWithFlag;

import app.callbacks.TravelCardCallback;

import com.google.common.io.BaseEncoding;

import app.sales.SalesQueryFactory;

import app.dialogs.Dialogs;

import io.reactivex.Single;

import app.calendar.TravelCardFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import nfc.NfcIsoDepTechnology;

import no.ralmelin.android.gui.view.CardReaderView;

import app.nfc.NfcCardReader;

import app.database.AppSettings;

import travelcard.CardComponents;


public final class TravelCardActivity extends DrawerActivity
{
    public static final Logger LOG = LoggerFactory.getLogger(TravelCardActivity.class);
    public CardComponents cardComponents;
    public TravelCardFormatter cardSession;
    /**
     * Paired with `techFilters`: dispatch reacts only to TECH_DISCOVERED intents for tags that
     * support IsoDep.
     */
    public String[][] techLists;
    public View cachedReaderLayout = null;
    /**
     * True only between `onResume` and `onPause`. Foreground dispatch may only be changed while
     * the activity is resumed, so both dispatch methods check this flag.
     */
    public boolean foreground = false;
    /**
     * Set when the activity was reached by an intent other than a tag discovery. `resetReader`
     * then enables the up button.
     */
    public boolean nonTagIntent = false;
    public ViewGroup container;
    public AlertDialog nfcDisabledDialog;
    public IntentFilter[] techFilters;
    public PendingIntent nfcPendingIntent;
    /**
     * While true, dispatch is not switched back on by `onResume` or by dismissing the error
     * dialog. The retry menu item clears it.
     */
    public boolean cardRead;
    public NfcAdapter nfcAdapter;
    public CardReaderView cardReaderView;

    public TravelCardActivity()
    {
    }

    /**
     * Dispatch is turned off while the dialog is visible, so a tag cannot start another read
     * behind it. It is turned back on after dismissal, but only if no card has been read.
     */
    public static void showErrorDialog(final TravelCardActivity f, String s)
    {
        Dialog dialog1 = Dialogs.createInfoDialog(f, null, s, null);
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public final void onDismiss(DialogInterface dialogInterface)
            {
                if (!f.cardRead)
                {
                    f.enableNfcDispatch();
                }
            }
        });
        f.disableNfcDispatch();
        dialog1.show();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        LOG.getClass();
        super.onCreate(bundle);
        this.setContentView(no.lornerix.android.R.layout.activity_travelcard_container);
        this.container = this.findViewById(no.lornerix.android.R.id.container);
        // Must follow the container lookup, because `resetReader` adds the reader layout into it.
        resetReader();
        this.cardRead = false;
        String missingNfcMessage = this.getString(no.lornerix.android.R.string.travelcard_nfcenabledrequired);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                // Positive (-1) opens the NFC settings, falling back to general settings when no
                // activity handles that action. Negative (-2) closes this screen; any other button
                // is ignored.
                switch (paramInt)
                {
                    case -1:
                        try
                        {
                            TravelCardActivity.this.startActivityForResult(new Intent("android.settings.NFC_SETTINGS"), 0);
                        }
                        catch (ActivityNotFoundException localActivityNotFoundException) {

                            AppSettings.LOG.getClass();
                            TravelCardActivity.this.startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
                        }
                        return;
                    case -2:
                        TravelCardActivity.this.finish();
                        return;
                    default:
                        return;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(missingNfcMessage);
        builder.setPositiveButton(no.lornerix.android.R.string.title_activity_settings, onClickListener);
        builder.setNegativeButton(no.lornerix.android.R.string.cancel, onClickListener);
        builder.setCancelable(false);
        this.nfcDisabledDialog = builder.create();
        Intent intent = this.getIntent();
        // The launching intent goes through the same path as later tag intents, so a launch caused
        // by a tag is read at once. Any other launch sets `nonTagIntent`.
        if (intent != null)
        {
            this.onNewIntent(intent);
        }
        this.cardSession = new TravelCardFormatter();
        // Tag intents come back to this same instance through `onNewIntent` because of SINGLE_TOP.
        // The intent is mutable so the system can add the tag extras.
        this.nfcPendingIntent = PendingIntent
                .getActivity(this, 0, new Intent(this, TravelCardActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        this.techFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        this.techLists = new String[][]{{IsoDep.class.getName()}};
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(no.lornerix.android.R.menu.activity_travel_card, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        LOG.getClass();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()))
        {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // A discovery intent without a tag is only logged.
            if (tag == null)
            {
                LOG.debug("Could not find tag");
                return;
            }
            else
            {
                byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                if (id != null)
                {
                    BaseEncoding.base16().encode(id);
                }
                // Null when the tag does not support IsoDep; that case shows the "Unsupported tag
                // type" dialog.
                IsoDep isoDep = IsoDep.get(tag);

                if (isoDep != null)
                {
                    CardReaderView crv = this.cardReaderView;
                    if (crv != null)
                    {
                        crv.setProgress(true);
                    }
                    CardComponents components = this.cardComponents;
                    NfcIsoDepTechnology nfcTech = new NfcIsoDepTechnology(isoDep);
                    // Builds a new session and reader for each tag from the shared
                    // `cardComponents`. The reader's `enabled` flag takes the value of
                    // `usesDefault`.
                    final DesfireSessionWithFlag backend = new DesfireSessionWithFlag(components.config, (SalesQueryFactory) components.credentials, components.options);
                    final NfcCardReader reader = new NfcCardReader<>(backend);
                    reader.stateListener = null;
                    reader.enabled = components.usesDefault;

                    // The read runs as a chain: the tech object is mapped through `CardTask`, then
                    // `CardAuthenticator` runs in `doFinally`, after either success or failure.
                    Single s1 = Single.just(nfcTech);
                    NfcCardReader.CardTask task = new NfcCardReader.CardTask<>(backend, reader.enabled, reader.stateListener);
                    Single s2 = s1.map(task);
                    CardAuthenticator authenticator = new CardAuthenticator(isoDep);
                    Single s3 = s2.doFinally(authenticator);
                    // Work runs on an IO thread and the result is delivered on the main thread, so
                    // the callback can update views.
                    Single r4 = s3
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                    // The callback is added to `disposables`, so a read that is still running is
                    // tied to the activity's cleanup.
                    TravelCardCallback callback = new TravelCardCallback(this);
                    r4.subscribe(callback);
                    this.disposables.add(callback);
                }
                else
                {
                    showErrorDialog(this, "Unsupported tag type");
                    return;
                }
            }
        }
        else
        {
            this.nonTagIntent = true;
            return;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Retry does something only after a card has been read. It shows the reader again, which
        // also tries to re-enable dispatch, and clears `cardRead`. The item is consumed in either
        // case.
        if (menuItem.getItemId() == no.lornerix.android.R.id.action_retry)
        {
            if (this.cardRead)
            {
                this.resetReader();
                this.cardRead = false;
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause()
    {
        LOG.getClass();
        // Dispatch must be disabled before `foreground` is cleared, because `disableNfcDispatch`
        // does nothing once the flag is false.
        this.disableNfcDispatch();
        this.foreground = false;
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        LOG.getClass();
        // `foreground` is set before enabling dispatch, for the same reason as in `onPause`. If
        // NFC is unavailable, the blocking dialog is shown and no adapter is fetched.
        this.foreground = true;
        if (!this.settings.isNfcAvailable())
        {
            this.nfcDisabledDialog.show();
            return;
        }

        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (!this.cardRead)
        {
            this.enableNfcDispatch();
        }
    }

    public final void disableNfcDispatch()
    {
        if ((this.nfcAdapter != null) && this.foreground)
        {
            this.nfcAdapter.disableForegroundDispatch(this);
            LOG.getClass();
        }
    }

    public final void enableNfcDispatch()
    {
        if (this.nfcAdapter != null && this.foreground)
        {
            this.nfcAdapter.enableForegroundDispatch(this, this.nfcPendingIntent, this.techFilters, this.techLists);
            LOG.getClass();
        }
    }

    public final void resetReader()
    {
        this.enableNfcDispatch();
        // The reader layout is inflated once and cached. Later calls attach it to the container
        // again and replay the card animation for the next read.
        if (this.cachedReaderLayout == null)
        {
            this.cachedReaderLayout = LayoutInflater.from(this).inflate(no.lornerix.android.R.layout.activity_travelcard, null);
            this.cardReaderView = this.cachedReaderLayout.findViewById(no.lornerix.android.R.id.at_card_reader_view);
            this.container.removeAllViews();
            this.container.addView(this.cachedReaderLayout);
        }
        else
        {
            this.container.removeAllViews();
            this.container.addView(this.cachedReaderLayout);
            this.cardReaderView.playCardAnimation();
        }
        // The up button is shown only when the activity was opened by something other than a tag
        // discovery.
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(this.nonTagIntent);
        }
    }

    @Override
    public final int getNavigationItemId()
    {
        return no.lornerix.android.R.id.nav_travel_card;
    }
}
