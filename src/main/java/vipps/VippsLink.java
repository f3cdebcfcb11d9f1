package vipps;

import android.net.Uri;

/**
 * The deep link that opens the Vipps app on a payment.
 */
public final class VippsLink {

    public final Uri uri;

    public VippsLink(Uri uri) {
        this.uri = uri;
    }
}
