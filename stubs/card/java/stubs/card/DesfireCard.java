// Stand-in for a MIFARE DESFire travel card (a device), used by the tests: a card that holds applications with
// data files and answers the native DESFire commands the operator's server relays to it (select application,
// read data, get file ids, additional frame), wrapped in ISO 7816-4 APDUs as the app sends them.
package stubs.card;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DesfireCard {
    static final byte OK = 0x00, ADDITIONAL_FRAME = (byte) 0xAF, ILLEGAL_COMMAND = 0x1C, LENGTH_ERROR = 0x7E,
            PERMISSION_DENIED = (byte) 0x9D, APPLICATION_NOT_FOUND = (byte) 0xA0, FILE_NOT_FOUND = (byte) 0xF0;
    /** Data bytes a card sends in one frame before asking for an additional frame. */
    static final int FRAME_SIZE = 59;

    public final byte[] uid;
    private final Map<Integer, Map<Integer, byte[]>> applications = new LinkedHashMap<>();
    private Map<Integer, byte[]> selected;
    private byte[] pending;

    public DesfireCard(byte[] uid) {
        this.uid = uid;
    }

    /** Puts a data file into an application (made if missing); aid is the 3-byte application id. */
    public DesfireCard file(int aid, int fileNo, byte[] content) {
        applications.computeIfAbsent(aid, a -> new LinkedHashMap<>()).put(fileNo, content.clone());
        return this;
    }

    /** Answers one ISO 7816-4 wrapped native command (CLA 90, INS = command, P1 P2 00, Lc data, Le 00) with data + 91 status. */
    public synchronized byte[] transceive(byte[] apdu) throws IOException {
        if (apdu.length < 5 || apdu[0] != (byte) 0x90 || apdu[2] != 0 || apdu[3] != 0) {
            return new byte[]{0x6E, 0x00}; // class not supported
        }
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        if (apdu.length != (lc > 0 ? lc + 6 : 5)) {
            return new byte[]{0x67, 0x00}; // wrong length
        }
        byte[] data = Arrays.copyOfRange(apdu, 5, 5 + lc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte status = command(apdu[1], data, out);
        out.write(0x91);
        out.write(status);
        return out.toByteArray();
    }

    private byte command(byte command, byte[] data, ByteArrayOutputStream out) {
        if (command != ADDITIONAL_FRAME) pending = null;
        switch (command) {
            case 0x5A: { // SelectApplication
                if (data.length != 3) return LENGTH_ERROR;
                int aid = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
                selected = applications.get(aid);
                return selected == null ? APPLICATION_NOT_FOUND : OK;
            }
            case 0x6F: { // GetFileIDs
                if (selected == null) return PERMISSION_DENIED;
                for (int fileNo : selected.keySet()) out.write(fileNo);
                return OK;
            }
            case (byte) 0xBD: { // ReadData: file, offset (3 bytes LE), length (3 bytes LE, 0 = to the end)
                if (data.length != 7) return LENGTH_ERROR;
                if (selected == null) return PERMISSION_DENIED;
                byte[] file = selected.get(data[0] & 0xFF);
                if (file == null) return FILE_NOT_FOUND;
                int offset = littleEndian(data, 1), length = littleEndian(data, 4);
                if (length == 0) length = file.length - offset;
                if (offset > file.length || offset + length > file.length) return (byte) 0xBE; // boundary error
                pending = Arrays.copyOfRange(file, offset, offset + length);
                return frame(out);
            }
            case ADDITIONAL_FRAME:
                return pending == null ? ILLEGAL_COMMAND : frame(out);
            default:
                return ILLEGAL_COMMAND;
        }
    }

    private byte frame(ByteArrayOutputStream out) {
        int n = Math.min(FRAME_SIZE, pending.length);
        out.write(pending, 0, n);
        pending = Arrays.copyOfRange(pending, n, pending.length);
        if (pending.length > 0) return ADDITIONAL_FRAME;
        pending = null;
        return OK;
    }

    private static int littleEndian(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16;
    }
}
