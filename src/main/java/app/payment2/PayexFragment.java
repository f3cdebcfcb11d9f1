/*
 * Hosts the card registration web page. onCreateView reads the ordering profile from the navigator
 * and asks the sales API for a card registration. The response becomes a pair of page URL and
 * registration id, delivered on the main thread to PayexUrlCallback, which loads the page. The
 * outcome reaches the caller only through AgreementListener: a stored card once the insert
 * completes, or null on back press, when an error dialog is dismissed, or from the loading-state
 * callback.
 */
package app.payment2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.database.QueryHandler;
import app.dialogs.Dialogs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import payment.model.CardRegistrationRequest;
import app.order.CreditCardPaymentMethod;
import app.order.ProductOption;
import app.pinch.BaseFragment;
import app.sales.SalesQueryFactory;
import io.reactivex.schedulers.Schedulers;

import no.lornerix.android.R;

public final class PayexFragment extends BaseFragment implements BackPressHandler {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(
            PayexFragment.class
    );

    /**
     * Written into the pta column of the card row that PayexAgreementCallback inserts.
     */
    public String pta;
    /**
     * Filled from the activity by PayexLoadAgreement the first time it is found null.
     */
    public ActionBar actionBar;
    public ProductOption profile;
    /**
     * Receives the final result; each call site shown checks it for null first.
     */
    public AgreementListener listener;
    public TextView label;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Supplies the API client and the pta short name that start the registration, and the
     * agreement lookup used later.
     */
    public SalesQueryFactory profileService;
    /**
     * Handed to AgreementQueryHandler for inserting the new card row.
     */
    public ContentResolver contentResolver;

    /**
     * Picks the dialog by error type: an IOException gets the connection error dialog, and any
     * other throwable gets the agreement failure dialog. Both show contact info from preferences,
     * and dismissing either reports null to the listener. If the fragment has no activity, the
     * error is only logged and the listener is not called.
     */
    public final void showError(Throwable t) {
        Context activity = getActivity();
        if (activity == null) {
            PayexFragment.LOG.warn("Activity was null, cannot show error dialog", t);
            return;
        }
        if (t instanceof IOException) {
            Dialogs.createConnectionErrorDialog(
                    activity, preferences.getContactInfo(), new AgreementDismissListener(this)
            ).show();
        } else {
            Dialogs.createInfoDialog(
                    activity,
                    activity.getString(R.string.exception_title),
                    activity.getString(
                            R.string.exception_create_creditcard_agreement_failed,
                            preferences.getContactInfo()
                    ),
                    new AgreementDismissListener(this)
            ).show();
        }
    }

    @Override
    public final boolean onBackPressed() {
        AgreementListener listener = this.listener;
        if (listener != null) {
            listener.onResult(null);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean back;
        // Only the up arrow is handled, by the same path as a back press; every other item returns
        // false.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            back = true;
        } else {
            back = false;
        }

        return back;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payex, container, false);
        label = (TextView) view.findViewById(R.id.payex_label);
        webView = (WebView) view.findViewById(R.id.payex_webView);
        progressBar = (ProgressBar) view.findViewById(R.id.payex_progressBar);
        // The profile is read again on each onCreateView. When it is null no request is made, and
        // the error dialog shows instead, which reports null when dismissed.
        profile = this.navigator.getProfile();
        PayexFragment.LOG.getClass();

        if (profile == null) {
            showError(new NullPointerException("Missing Profile data"));
        } else {
            // The profile id goes out as a decimal string, e.g. 42 becomes "42", together with a
            // default-constructed CardRegistrationRequest.
            io.reactivex.Single single = profileService.api.createCardRegistration(
                    profileService.ptaShortName,
                    Integer.toString(profile.id),
                    profile.group,
                    profile.code,
                    new CardRegistrationRequest()
            );
            // A malformed page URL makes the URL constructor throw inside map, which fails the
            // Single and sends the error to PayexUrlCallback.onError and its dialog.
            single = single.map(
                    response -> new android.util.Pair<>(new java.net.URL(((payment.model.CardRegistrationResponse) response).getWebViewUrl()), ((payment.model.CardRegistrationResponse) response).getRegistrationId())
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            PayexUrlCallback callback = new PayexUrlCallback(this);
            single.subscribe(callback);
            stopDisposables.add(callback);
        }
        return view;
    }

    /**
     * Dismissing either error dialog ends the flow with a null result.
     */
    public static final class AgreementDismissListener implements DialogInterface.OnDismissListener {

        public final PayexFragment fragment;

        @Override
        public final void onDismiss(DialogInterface dialog) {
            AgreementListener listener = fragment.listener;
            if (listener != null) {
                listener.onResult(null);
            }
        }

        public AgreementDismissListener(PayexFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Insert callback for the new card row. It holds the fragment through a WeakReference, so a
     * pending insert does not keep the fragment reachable, and a result that arrives after the
     * fragment was collected is dropped.
     */
    public static final class AgreementQueryHandler extends QueryHandler {

        public final WeakReference<PayexFragment> fragmentRef;

        @Override
        public final void onInsertComplete(Object object) {
            CreditCardPaymentMethod result = (CreditCardPaymentMethod) object;
            PayexFragment.LOG.getClass();
            PayexFragment fragment = fragmentRef.get();
            if (fragment != null) {
                AgreementListener listener = fragment.listener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        }

        public AgreementQueryHandler(ContentResolver contentResolver, PayexFragment fragment) {
            super(contentResolver);
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * The fragment's single outcome channel: a stored card, or null when the flow is cancelled or
     * fails.
     */
    public interface AgreementListener {
        void onResult(CreditCardPaymentMethod paymentMethod);
    }
}
