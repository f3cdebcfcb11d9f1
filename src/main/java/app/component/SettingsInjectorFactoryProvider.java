package app.component;

/**
 * Each get() returns a new SettingsInjectorFactory bound to the outer component.
 */
public final class SettingsInjectorFactoryProvider implements e8.a_2<Object> {
    public final AppComponentImpl outer;

    public SettingsInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new SettingsInjectorFactory();
    }
}
