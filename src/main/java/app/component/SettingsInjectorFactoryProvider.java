/*
 * Provider that creates a new SettingsInjectorFactory inner instance, bound to the
 * AppComponentImpl given at construction, on every get call.
 */
package app.component;

public final class SettingsInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public SettingsInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new SettingsInjectorFactory();
    }
}
