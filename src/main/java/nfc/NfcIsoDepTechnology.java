/*
 * Adapts an IsoDep NFC handle to TagTechnology by forwarding close, connect, getTag and
 * isConnected straight to the wrapped object. reconnect is composed of close then connect, so it
 * throws the same IOException those calls do.
 */
package nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

public final class NfcIsoDepTechnology implements TagTechnology {
    public final android.nfc.tech.IsoDep isoDep;
    public final boolean skipWrapping = false;


    public NfcIsoDepTechnology(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public final void close() throws IOException {
        isoDep.close();
    }

    @Override
    public final void connect() throws IOException {
        isoDep.connect();
    }

    @Override
    public final Tag getTag() {
        return isoDep.getTag();
    }

    @Override
    public final boolean isConnected() {
        return isoDep.isConnected();
    }

    /**
     * Closes and opens the connection again (the platform's TagTechnology declares this hidden
     * member).
     */
    public final void reconnect() throws IOException {
        // Closing first ends the current session; if connect then fails, the handle is left
        // closed.
        close();
        connect();
    }
}
