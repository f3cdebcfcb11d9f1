/*
 * Provider that creates a new SplashInjectorFactory inner instance, bound to the AppComponentImpl
 * given at construction, on every get call.
 */
package app.component;

public final class SplashInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public SplashInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new SplashInjectorFactory();
    }
}
