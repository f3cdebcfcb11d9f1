package ui;

import app.pinch.AppInitializer;
import app.sales.ConfigManager;
import config.MobileConfiguration;

import io.reactivex.functions.Consumer;

/**
 * Result handler chosen by kind. Kind 1: the remote configuration is stored in the ConfigManager
 * (first) before it is passed on to the AppInitializer (second), so onConfiguration sees the stored
 * value.
 */
public final class ConfigResultHandler implements Consumer<Object> {
    public final int kind;
    public final Object first;
    public final Object second;

    public ConfigResultHandler(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(final Object value) {
        switch (kind) {
            case 1: {
                final ConfigManager manager = (ConfigManager) first;
                manager.configuration = (MobileConfiguration) value;
                ((AppInitializer) second).onConfiguration(manager.configuration);
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
