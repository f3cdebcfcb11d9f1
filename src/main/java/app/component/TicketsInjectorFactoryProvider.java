/*
 * Provider that creates a new TicketsInjectorFactory inner instance, bound to the AppComponentImpl
 * given at construction, on every get call.
 */
package app.component;

public final class TicketsInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public TicketsInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new TicketsInjectorFactory();
    }
}
