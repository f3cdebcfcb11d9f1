package app.order.ui;

import android.view.View;

import app.dialogs.DialogFactory;
import app.model.ProductMedium;
import app.model.TicketGraphics;
import app.sales.TicketDownloader;

import args.ArgumentKey;

import dialog.Dialog;

import no.lornerix.android.R;

/**
 * Fetches and shows a ticket image, which is either looked up by travel document id or fetched
 * from a pickup URL.
 */
public final class QrCodeFragment extends BasePurchaseFragment {
    public static final ArgumentKey productMediumArg = new ArgumentKey("arg_product_medium");
    public static final ArgumentKey travelDocumentIdArg = new ArgumentKey("arg_travel_document_id");
    public static final ArgumentKey pickupUrlArg = new ArgumentKey("arg_pickup_url");

    public TicketDownloader qrCodeService;

    @Override
    public final void onStart() {
        super.onStart();
        // This registration is undone in onStop, so events reach this fragment only while it is
        // started.
        dispatcher.d(this);

        ProductMedium productMedium = (ProductMedium) getSerializableArgument(productMediumArg);
        String travelDocumentId = (String) getSerializableArgument(travelDocumentIdArg);
        String pickupUrl = (String) getSerializableArgument(pickupUrlArg);
        // A product medium is required, along with at least one of the document id or the pickup
        // URL. Otherwise the error is reported and the fragment closes.
        if (productMedium == null || (travelDocumentId == null && pickupUrl == null)) {
            androidx.activity.l_2.X(new IllegalArgumentException("Missing arguments"));
            closeOnError();
            return;
        }

        switch (productMedium) {
            case QR:
                // The pixel size is used for both width and height of the requested image.
                int size = getResources().getDimensionPixelSize(R.dimen.qr_code_display_size);

                f7.q_2<TicketGraphics> request;
                // When a pickup URL is present it takes precedence over the travel document id.
                if (pickupUrl == null) {
                    request = qrCodeService
                        .requestTicketImage(travelDocumentId, size, null);
                } else {
                    Integer imageSize = size;
                    request = qrCodeService.api
                        .requestImage(pickupUrl, null, Boolean.TRUE, "png", imageSize, imageSize, "Low", TicketDownloader.imageSource);
                }

                // The request runs off the main thread, and its results are delivered on the main
                // thread.
                f7.q_2 request1 = request
                    .k(b8.a_2.c)
                    .h(g7.a_2.a());

                y7.c_2 observer = new y7.c_2() {
                    @Override public void c(Object graphics) {
                        dispatcher.c((TicketGraphics) graphics);
                    }

                    @Override public void onError(Throwable e) {
                        // The error dialog tag "dialog_error" makes onDialogResult close the
                        // fragment when the dialog is dismissed.
                        progressBar.setVisibility(View.INVISIBLE);
                        DialogFactory.makeDefaultError(
                            new String[]{ preferences.getSupportContact() },
                            R.string.status_download_failed)
                            .show(getChildFragmentManager(), "dialog_error");
                        androidx.activity.l_2.X(e);
                    }
                };
                request1.a(observer);
                // Adding the observer to stopDisposables ties the request to the started state.
                stopDisposables.b(observer);

                break;

            default:
                // Only QR is handled, and any other medium closes the fragment.
                androidx.activity.l_2.X(new UnsupportedOperationException(productMedium.name()));
                closeOnError();
        }
    }

    @Override
    public final void onStop() {
        dispatcher.f(this);
        super.onStop();
    }

    /**
     * Only the error dialog closes the fragment. Other tags are ignored.
     */
    @b7.h_2
    public void onDialogResult(Dialog.Result result) {
        String tag = result.dialog.getTag();
        if (tag == null) {
            return;
        }
        switch (tag) {
            case "dialog_error":
                closeOnError();
                break;
        }
    }
}
