/*
 * One stored push message, which the Room DAO classes map to the push_message columns.
 */
package app.push;

import java.io.Serializable;

public final class PushMessage implements Serializable {

    /**
     * Stays 0 until stored or loaded; the insert adapter sends 0 as NULL.
     */
    public long messageId;
    public final String message;
    public final long expiry;
    public final long received;
    public boolean read;

    public PushMessage(String message, long expiry, boolean read, long received) {
        super();
        this.message = message;
        this.expiry = expiry;
        this.read = read;
        this.received = received;
    }
}
