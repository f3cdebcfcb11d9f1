/*
 * Each get() call returns a new MapperSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class MapperProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public MapperProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new MapperSubcomponentFactory();
   }
}
