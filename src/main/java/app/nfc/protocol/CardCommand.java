package app.nfc.protocol;

/**
 * One command the server asks to send to the card: its sequence id, the native DESFire command
 * bytes, the status byte the server expects back, and whether that status is required.
 */
public final class CardCommand {

    /**
     * DESFire "additional frame" command (0xAF), sent to fetch the next frame of a long answer.
     */
    public static final byte[] MORE_DATA_COMMAND = new byte[]{(byte) 0xAF};

    public final int id;
    public final byte[] commandBytes;
    public final byte statusByte;
    public final boolean statusRequired;

    public CardCommand(int id, byte[] commandBytes, byte statusByte, boolean statusRequired) {
        this.id = id;
        this.commandBytes = commandBytes;
        this.statusByte = statusByte;
        this.statusRequired = statusRequired;
    }
}
