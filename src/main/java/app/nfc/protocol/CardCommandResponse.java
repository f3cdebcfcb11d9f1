package app.nfc.protocol;

/**
 * What the card answered to one {@link CardCommand}: the command's id, bytes and expected status,
 * the answer (status byte first, then data) and the status byte the card actually sent last.
 */
public final class CardCommandResponse {

    public final int id;
    public final byte[] commandBytes;
    /** Status byte the server expects for the command. */
    public final byte statusByte;
    public final boolean statusRequired;
    public final byte[] responseBytes;
    /** Status byte of the last frame the card sent. */
    public final byte lastStatusByte;

    public CardCommandResponse(CardCommand command, byte[] responseBytes, byte lastStatusByte) {
        this(command.id, command.commandBytes, command.statusByte, command.statusRequired, responseBytes, lastStatusByte);
    }

    /**
     * The answer of the same command after a further frame was appended.
     */
    public CardCommandResponse(CardCommandResponse previous, byte[] responseBytes, byte lastStatusByte) {
        this(previous.id, previous.commandBytes, previous.statusByte, previous.statusRequired, responseBytes, lastStatusByte);
    }

    private CardCommandResponse(int id, byte[] commandBytes, byte statusByte, boolean statusRequired, byte[] responseBytes, byte lastStatusByte) {
        this.id = id;
        this.commandBytes = commandBytes;
        this.statusByte = statusByte;
        this.statusRequired = statusRequired;
        this.responseBytes = responseBytes;
        this.lastStatusByte = lastStatusByte;
    }
}
