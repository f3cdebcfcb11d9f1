/*
 * Each get() call returns a new HandlerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class HandlerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public HandlerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new HandlerSubcomponentFactory();
   }
}
