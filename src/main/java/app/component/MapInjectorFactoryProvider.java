package app.component;

/**
 * Each get() returns a new MapInjectorFactory bound to the outer component.
 */
public final class MapInjectorFactoryProvider implements e8.a_2<Object> {
    public final AppComponentImpl outer;

    public MapInjectorFactoryProvider(AppComponentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final Object get() {
        return outer.new MapInjectorFactory();
    }
}
