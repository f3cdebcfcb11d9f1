/*
 * Fragment step that loads a ticket image and posts the resulting TicketGraphics on the
 * dispatcher. The image comes either from the travel document id through TicketDownloader, or from
 * a pickup URL through its sales API, sized to the QR display dimension. Only the QR medium is
 * handled. A failure shows a dialog, and its result, received through onDialogResult while the
 * dispatcher is registered, closes the flow.
 */
package app.order.ui;

import android.view.View;

import app.dialogs.DialogFactory;
import app.model.ProductMedium;
import app.model.TicketGraphics;
import app.sales.TicketDownloader;

import args.ArgumentKey;

import p9.ConfirmDialogFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import no.lornerix.android.R;

public final class QrCodeFragment extends BasePurchaseFragment {
    public static final ArgumentKey productMediumArg = new ArgumentKey("arg_product_medium");
    public static final ArgumentKey travelDocumentIdArg = new ArgumentKey("arg_travel_document_id");
    public static final ArgumentKey pickupUrlArg = new ArgumentKey("arg_pickup_url");

    public TicketDownloader qrCodeService;

    @Override
    public final void onStart() {
        super.onStart();
        dispatcher.register(this);

        // The load starts in onStart, so it runs again each time the fragment is started.
        ProductMedium productMedium = (ProductMedium) getSerializableArgument(productMediumArg);
        String travelDocumentId = (String) getSerializableArgument(travelDocumentIdArg);
        String pickupUrl = (String) getSerializableArgument(pickupUrlArg);
        // Either the document id or the pickup URL is enough. With neither of them, or without a
        // medium, the error is reported and the flow closes.
        if (productMedium == null || (travelDocumentId == null && pickupUrl == null)) {
            crashreporting.ErrorReporting.report(new IllegalArgumentException("Missing arguments"));
            closeOnError();
            return;
        }

        switch (productMedium) {
            case QR:
                // The display size in pixels is used as both the width and the height of the
                // requested image.
                int size = getResources().getDimensionPixelSize(R.dimen.qr_code_display_size);

                Single<TicketGraphics> request;
                // The pickup URL takes precedence when both are given; the document id is used
                // only without one.
                if (pickupUrl == null) {
                    request = qrCodeService
                        .fetchTicketImage(travelDocumentId, size, null);
                } else {
                    Integer imageSize = size;
                    // Asks for PNG at size by size with the shared ticket options; the other fixed
                    // values are passed as given.
                    request = qrCodeService.salesApi
                        .getTicketImageByUrl(pickupUrl, null, Boolean.TRUE, "png", imageSize, imageSize, "Low", TicketDownloader.ticketOptions);
                }

                Single request1 = request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

                DisposableSingleObserver observer = new DisposableSingleObserver() {
                    @Override public void onSuccess(Object graphics) {
                        dispatcher.post((TicketGraphics) graphics);
                    }

                    @Override public void onError(Throwable e) {
                        // The progress bar is hidden before the failure dialog, which shows the
                        // contact info; the error is reported after the dialog is shown.
                        progressBar.setVisibility(View.INVISIBLE);
                        DialogFactory.createMessageDialog(
                            new String[]{ preferences.getContactInfo() },
                            R.string.status_download_failed)
                            .show(getChildFragmentManager(), "dialog_error");
                        crashreporting.ErrorReporting.report(e);
                    }
                };
                request1.subscribe(observer);
                // The observer is kept in stopDisposables so it can be disposed together with that
                // set.
                stopDisposables.add(observer);

                break;

            default:
                // Any medium other than QR is reported by name and closes the flow without making
                // a request.
                crashreporting.ErrorReporting.report(new UnsupportedOperationException(productMedium.name()));
                closeOnError();
        }
    }

    @Override
    public final void onStop() {
        dispatcher.unregister(this);
        super.onStop();
    }

    @com.squareup.otto.Subscribe
    public void onDialogResult(ConfirmDialogFragment.ResultEvent result) {
        String tag = result.dialog.getTag();
        if (tag == null) {
            return;
        }
        switch (tag) {
            // Only the error dialog's tag is handled, and it closes the flow.
            case "dialog_error":
                closeOnError();
                break;
        }
    }
}
