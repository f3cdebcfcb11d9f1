package app.nfc.session;

/**
 * Settings of the server exchange of a card read: a failed round is sent once more, after this
 * delay.
 */
public final class SessionConfig {

    public final long retryDelaySeconds;

    public SessionConfig(long retryDelaySeconds) {
        this.retryDelaySeconds = retryDelaySeconds;
    }
}
