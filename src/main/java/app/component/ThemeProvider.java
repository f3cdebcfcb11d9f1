/*
 * Each get() call returns a new ThemeSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ThemeProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ThemeProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ThemeSubcomponentFactory();
   }
}
