/*
 * Provider that creates a new MapInjectorFactory inner instance, bound to the AppComponentImpl
 * given at construction, on every get call.
 */
package app.component;

public final class MapInjectorFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponentImpl outer;

    public MapInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new MapInjectorFactory();
    }
}
