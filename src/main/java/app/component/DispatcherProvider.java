/*
 * Each get() call returns a new DispatcherSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class DispatcherProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public DispatcherProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new DispatcherSubcomponentFactory();
   }
}
