// Stand-in for the NFC reader of a phone (a device), used by the tests: a Robolectric shadow of android.nfc.tech.IsoDep
// that hands each APDU to the DesfireCard held against the phone; with no card there, the tag is lost.
package stubs.card;

import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {
    /** The card held against the phone, or null. */
    public static volatile DesfireCard card;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        DesfireCard held = card;
        if (held == null) throw new android.nfc.TagLostException("Tag was lost.");
        return held.transceive(data);
    }
}
