package callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.functions.Consumer;

/**
 * Callback chosen by kind. Kind 3: error handler of the remote configuration load started by
 * ConfigManager; the error is logged and otherwise ignored, the app keeps its current configuration.
 */
public final class SharedCallback implements Consumer<Object> {
    public static final Logger LOG = LoggerFactory.getLogger(SharedCallback.class);
    public final int kind;

    public SharedCallback(final int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(final Object value) {
        switch (kind) {
            case 3:
                LOG.warn("Remote configuration could not be loaded", (Throwable) value);
                break;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
