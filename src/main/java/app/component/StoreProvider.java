/*
 * Each get() call returns a new StoreSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class StoreProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public StoreProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new StoreSubcomponentFactory();
   }
}
