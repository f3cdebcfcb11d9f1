package handlers;

import app.sales.ConfigManager;
import config.MobileConfiguration;

import io.reactivex.functions.Consumer;

/**
 * Handler chosen by kind. Kind 16: the configuration loaded by ConfigManager.loadConfiguration is
 * stored in the manager in target, which then reports itself loaded.
 */
public final class EventHandler implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public EventHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(final Object value) {
        switch (kind) {
            case 16: {
                ((ConfigManager) target).onConfigurationLoaded((MobileConfiguration) value);
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
