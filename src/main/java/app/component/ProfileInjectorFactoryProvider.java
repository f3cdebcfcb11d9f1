/*
 * Provider that creates a new ProfileInjectorFactory inner instance, bound to the AppComponentImpl
 * given at construction, on every get call.
 */
package app.component;

public final class ProfileInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public ProfileInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new ProfileInjectorFactory();
    }
}
