/*
 * Each get() call returns a new CacheSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class CacheProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public CacheProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new CacheSubcomponentFactory();
   }
}
