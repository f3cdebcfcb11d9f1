/*
 * Each get() call returns a new ToggleSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ToggleProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ToggleProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ToggleSubcomponentFactory();
   }
}
