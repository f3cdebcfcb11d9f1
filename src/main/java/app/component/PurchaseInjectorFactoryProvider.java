/*
 * Provider that creates a new PurchaseInjectorFactory inner instance, bound to the
 * AppComponentImpl given at construction, on every get call.
 */
package app.component;

public final class PurchaseInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public PurchaseInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new PurchaseInjectorFactory();
    }
}
