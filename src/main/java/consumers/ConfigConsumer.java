package consumers;

import app.sales.ConfigManager;
import config.MobileConfiguration;

import io.reactivex.functions.Consumer;

/**
 * Consumer chosen by kind. Kind 1: a configuration arrived for the ConfigManager in target; it is
 * stored there and the manager reports itself loaded.
 */
public final class ConfigConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public ConfigConsumer(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(final Object value) {
        switch (kind) {
            case 1: {
                ((ConfigManager) target).onConfigurationLoaded((MobileConfiguration) value);
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
