/*
 * Provider that creates a new MainInjectorFactory inner instance, bound to the AppComponentImpl
 * given at construction, on every get call.
 */
package app.component;

public final class MainInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public MainInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new MainInjectorFactory();
    }
}
